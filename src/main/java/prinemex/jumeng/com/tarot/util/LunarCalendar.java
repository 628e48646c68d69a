/*
 * Turns a Gregorian date into a Chinese lunar month-and-day label. The constructor asks
 * android.icu's ChineseCalendar for the month, day and leap flag, and getLunarDate builds the text
 * from the two name tables.
 */
package prinemex.jumeng.com.tarot.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar month and day of a date; ChineseCalendar does the calendar work.
 */
public class LunarCalendar {

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int month;

    private final int day;

    private final boolean leapMonth;

    public LunarCalendar(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        // ChineseCalendar counts months from 0, so adding 1 gives 1 to 12, which getLunarDate
        // indexes back as MONTH_NAMES[month - 1].
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        // A leap month keeps the number of the month it repeats and only gains the 闰 prefix.
        leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * Month and day in the usual form, e.g. "冬月初八", "闰四月廿一", "腊月三十".
     */
    public String getLunarDate() {
        return (leapMonth ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + getDayName();
    }

    private String getDayName() {
        // Days 1 to 10 take 初, 11 to 19 take 十 with the units digit, 20 is 二十, 21 to 29 take 廿,
        // and anything higher is 三十. For example, day 8 gives 初八, day 15 gives 十五 and day 21 gives
        // 廿一.
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        } else if (day < 20) {
            return "十" + DIGITS[day - 11];
        } else if (day == 20) {
            return "二十";
        } else if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }
}
