/*
 * Checks the daily tab of the main activity in a zh-rCN configuration. A card number and a parity
 * value stored under today's date in the TaortActivity preferences decide the title. The quote
 * comes from the WordEntry list by day of month, and the lunar and calendar dates appear as
 * vertical text. Other tests check that two launches on one day show the same title and that the
 * lunar view is empty in en-US.
 */
package prinemex.jumeng.com.tarot.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import prinemex.jumeng.com.tarot.CardDetailActivity;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.util.LunarCalendar;

/** The card of the day kept under the date, the quote of the day, the lunar date and the detail button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DayFragmentTest {

    @Test
    public void showsTheCardKeptForTheDateAndOpensItsDetail() {
        // Preference keys start with this date string, so the test builds them with the same
        // Analytics call.
        String today = Analytics.getCurrentDate();
        // the main screen's preferences: today's card 7, odd = reversed; another date's card does not count
        RuntimeEnvironment.getApplication().getSharedPreferences("TaortActivity", Context.MODE_PRIVATE).edit()
                .putInt(today + "_Tarot", 7).putInt(today + "_isNiWei", 41)
                .putInt("2000年01月01日_Tarot", 3).putInt("2000年01月01日_isNiWei", 2).commit();
        // If the date in the keys were ignored, card 3 from the other date could show instead.
        Activity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        Tarot expected = CardDeck.getTarots().get(7);
        // With 41 odd, the title is card 7's chineseName, two spaces, then NEGATIVE_LABEL.
        assertEquals(expected.chineseName + "  " + Constant.NEGATIVE_LABEL, text(activity, R.id.day_card_title));

        ArrayList<WordEntry> words = new ArrayList<>();
        WordEntry.loadWords(words, new Handler());
        // The list is indexed by day of month, so on the 31st it needs at least 32 entries.
        WordEntry word = words.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(word.getWord(), text(activity, R.id.day_words));
        assertEquals(word.getWriter(), text(activity, R.id.day_words_writer));
        String lunar = new LunarCalendar(Calendar.getInstance()).getLunarDate();
        // Expects the lunar view to show "农历 " plus the LunarCalendar date for today, passed
        // through toVerticalText.
        assertEquals(Analytics.toVerticalText("农历 " + lunar), text(activity, R.id.day_chinese));
        assertEquals(Analytics.toVerticalText(new SimpleDateFormat("yyyy-MM-dd E").format(new Date())),
                text(activity, R.id.day_days));

        activity.findViewById(R.id.day_card_detail).performClick();
        // getNextStartedActivity returns the intent the click started without running that
        // activity.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the serialized card; isNiWei follows the odd stored value.
        Tarot card = (Tarot) detail.getSerializableExtra(CardDetailActivity.CARD_EXTRA);
        assertEquals(expected.chineseName, card.chineseName);
        assertTrue(card.isNiWei);
    }

    @Test
    public void drawsOnceADay() {
        // Nothing is seeded here, so the first launch picks the day's card and the second launch
        // must show the same title.
        String title = text(Robolectric.buildActivity(TaortActivity.class).setup().get(), R.id.day_card_title);
        // The title ends with either orientation label.
        assertTrue(title.endsWith(Constant.NEGATIVE_LABEL) || title.endsWith(Constant.POSITIVE_LABEL));
        assertEquals(title, text(Robolectric.buildActivity(TaortActivity.class).setup().get(), R.id.day_card_title));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void noLunarDateOutsideChineseLocales() {
        // Outside Chinese locales the lunar date view is left empty.
        assertEquals("", text(Robolectric.buildActivity(TaortActivity.class).setup().get(), R.id.day_chinese));
    }
}
