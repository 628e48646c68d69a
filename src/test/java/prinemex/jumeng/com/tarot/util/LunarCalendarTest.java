/*
 * Converts known Gregorian dates to lunar month-and-day strings with LunarCalendar. There is one
 * example for each way a day is written and one for a leap month.
 */
package prinemex.jumeng.com.tarot.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The lunar month and day of known dates: first, tenth, teens, twentieth, twenties, thirtieth, a leap month. */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    @Test
    public void knownDates() {
        assertEquals("正月初一", lunar(2024, Calendar.FEBRUARY, 10));
        assertEquals("正月初十", lunar(2024, Calendar.FEBRUARY, 19));
        assertEquals("正月十五", lunar(2024, Calendar.FEBRUARY, 24));
        assertEquals("正月二十", lunar(2024, Calendar.FEBRUARY, 29));
        assertEquals("正月廿一", lunar(2024, Calendar.MARCH, 1));
        // The day before the first day of the first month falls on the thirtieth of the previous
        // month.
        assertEquals("腊月三十", lunar(2024, Calendar.FEBRUARY, 9));
        assertEquals("冬月初一", lunar(2024, Calendar.DECEMBER, 1));
        assertEquals("闰二月初一", lunar(2023, Calendar.MARCH, 22));
    }

    /**
     * month is a zero-based Calendar constant, and the time of day is fixed at noon.
     */
    private static String lunar(int year, int month, int day) {
        return new LunarCalendar(new GregorianCalendar(year, month, day, 12, 0)).getLunarDate();
    }
}
