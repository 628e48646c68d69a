/*
 * Saves a made-up record for the second reading, with deck card i + 2 in slot i, reversed on even
 * slots and upright on odd ones. It then opens the history screen with that reading. The test
 * checks that the start button is hidden, checks the heading, and checks that there is one slot
 * per card of the reading, each with name and label. Tapping slot 1 must open the result dialog
 * for that slot's card and card text.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;

/** The history screen shows a reading's last saved result; a slot opens the result dialog. */
@RunWith(RobolectricTestRunner.class)
public class ZhanBuHistoryActivityTest {

    @Test
    public void showsLastSavedResultInSlots() {
        ZhanBuData data = DataManager.getInstance().getZhanBuList().get(1);
        ArrayList<Tarot> deck = CardDeck.getTarots();
        StringBuilder record = new StringBuilder("2026-01-02 03:04");
        for (int i = 0; i < data.getCards().size(); i++) {
            // Each field is slot-cardIndex-flag; i % 2 gives flag 0, reversed, for slot 0 and flag
            // 1, upright, for slot 1, so slot 1 holds deck card 3 upright.
            record.append(",").append(i).append("-").append(deck.get(i + 2).index).append("-").append(i % 2);
        }
        ZhanBuViewGroup.saveResult(data.getName(), record.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhanBuHistoryActivity.class);
        intent.putExtra(ZhanBuHistoryActivity.KEY_ZHANBU_DATA, data);
        ZhanBuHistoryActivity activity = Robolectric.buildActivity(ZhanBuHistoryActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.btn_zhanbu).getVisibility());
        assertEquals("占卜记录：", ((TextView) activity.findViewById(R.id.zhanbu_detail)).getText().toString());
        ZhanBuViewGroup view = (ZhanBuViewGroup) activity.findViewById(R.id.zhanbu);
        assertEquals(data.getCards().size(), view.getChildCount());
        for (int i = 0; i < view.getChildCount(); i++) {
            // Slot text joins name and label with two spaces, unlike the single space in the
            // result dialog's name line.
            String label = i % 2 == 0 ? Constant.NEGATIVE_LABEL : Constant.POSITIVE_LABEL;
            assertEquals(deck.get(i + 2).chineseName + "  " + label,
                    ((TextView) view.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        view.getChildAt(1).findViewById(R.id.image).performClick();
        // Idling the main looper after the click lets the dialog show before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResultDialog);
        assertEquals(deck.get(3).chineseName + " " + Constant.POSITIVE_LABEL,
                ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("牌意：" + data.getCards().get(1), ((TextView) dialog.findViewById(R.id.intruduce)).getText().toString());
    }
}
