/*
 * Checks that the detail screen shows the card it receives in its intent. It builds the activity
 * with deck entry 1 and compares three text views against that card's fields.
 */
package prinemex.jumeng.com.tarot;

import static org.junit.Assert.assertEquals;
import static prinemex.jumeng.com.tarot.TestUtil.text;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.util.CardDeck;

/** The card passed in the "Card" extra: its number and English name, keywords and meaning. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailActivityTest {

    @Test
    public void showsTheCardPassedIn() {
        Tarot card = CardDeck.getTarots().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class);
        intent.putExtra("Card", card);
        Activity activity = Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
        // Deck index 1 is expected as "No.1", two spaces, then the English name.
        assertEquals("No.1  The Magician", text(activity, R.id.index));
        assertEquals(card.keyWords, text(activity, R.id.keywords));
        // The content view joins paiMain, the POSITIVE_LABEL line with zhengWei, the
        // NEGATIVE_LABEL line with niWei, and jieShi, separated by blank lines; each label is
        // followed by a full-width colon.
        assertEquals(card.paiMain + "\n\n" + Constant.POSITIVE_LABEL + "：" + card.zhengWei + "\n\n"
                + Constant.NEGATIVE_LABEL + "：" + card.niWei + "\n\n" + card.jieShi, text(activity, R.id.content));
    }
}
