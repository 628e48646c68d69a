/*
 * Opens PaiZhengDetailActivity with the second spread from PaiZhengData passed as a serializable
 * extra, then compares the three text views with the spread's own fields. It then measures and
 * lays out the card container at a fixed 600 by 480 pixels. That fixed size lets each card's
 * position be predicted from the spread's x and y values.
 */
package prinemex.jumeng.com.tarot.paizheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.ui.CardPaiZhengViewGroup;

/** A spread's subtitle, text, one line per position, and the cards laid out at x/y with their numbers. */
@RunWith(RobolectricTestRunner.class)
public class PaiZhengDetailActivityTest {

    @Test
    public void showsTheSpreadAndLaysOutItsCards() {
        PaiZhengData spread = PaiZhengData.getPaiZhengs().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaiZhengDetailActivity.class);
        intent.putExtra(PaiZhengDetailActivity.TAG, spread);
        Activity activity = Robolectric.buildActivity(PaiZhengDetailActivity.class, intent).setup().get();
        assertEquals(spread.getSubTitle(), text(activity, R.id.pz_title));
        // The stored content holds literal backslash-n pairs, which the screen shows as real line
        // breaks.
        assertEquals(spread.content.replace("\\n", "\n"), text(activity, R.id.pz_detail));
        // Each position's description is followed by a newline, the last one included.
        StringBuilder lines = new StringBuilder();
        for (PaiZhengData.Card card : spread.getDetails()) {
            lines.append(card.getCardDescirbe()).append("\n");
        }
        assertEquals(lines.toString(), text(activity, R.id.pz_items_detail));

        CardPaiZhengViewGroup cards = (CardPaiZhengViewGroup) activity.findViewById(R.id.pz_cards);
        cards.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        // A 600 by 480 box puts the centre at (300, 240).
        cards.layout(0, 0, 600, 480);
        assertEquals(spread.getDetails().size(), cards.getChildCount());
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            PaiZhengData.Card place = spread.getDetails().get(i);
            assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
            // Each unit of x or y moves a card's centre by 100 pixels, checked within one pixel.
            // For example, x = -1 and y = 0.5 would put the centre at (200, 290).
            assertEquals(300 + 100 * place.getX(), (card.getLeft() + card.getRight()) / 2f, 1f);
            assertEquals(240 + 100 * place.getY(), (card.getTop() + card.getBottom()) / 2f, 1f);
            ImageView number = (ImageView) card.findViewById(R.id.index);
            // Children are numbered from 1, so child 0 carries card_index_1. getIdentifier gives 0
            // for a missing drawable, which would not match any created resource.
            assertEquals(activity.getResources().getIdentifier("card_index_" + (i + 1), "drawable",
                    activity.getPackageName()), shadowOf(number.getDrawable()).getCreatedFromResId());
        }
    }
}
