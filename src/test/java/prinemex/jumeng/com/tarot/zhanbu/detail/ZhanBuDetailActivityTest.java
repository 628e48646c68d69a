/*
 * Drives the reading screen under Robolectric and moves time forward by idling the main looper.
 * Helpers set the user's VIP state through the UserManager singleton, open the screen with a
 * reading and the history flag, build the expected meaning text from CardDetail data, and tap a
 * slot to get the newest dialog. One test follows a full reading from shuffle to the saved result.
 * Another covers the open count and the VIP checks on starting and on showing a saved result. A
 * third checks which meaning text each reading category shows.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import prinemex.jumeng.com.tarot.CardDetailActivity;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;

/** A reading's steps, the dealt cards, the saved result, the result dialog and the VIP gates. */
@RunWith(RobolectricTestRunner.class)
public class ZhanBuDetailActivityTest {

    /** The server's vipinfo answer for a VIP user. */
    static void setVip(boolean vip) {
        // Only the vip field varies; zhanbuvip, taocan and single stay 0 in both cases.
        UserManager.getInstance().setVipInfo("{\"username\":\"13800000000\",\"vip\":" + (vip ? 1 : 0)
                + ",\"zhanbuvip\":0,\"taocan\":0,\"single\":0}");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setVipInfo(null); // the singleton outlives the test
    }

    static void idle(int millis) {
        // idleFor advances the main looper's clock and runs whatever falls due in that span, so
        // each call lets an animation of up to that length run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ZhanBuDetailActivity open(ZhanBuData data, boolean history) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhanBuDetailActivity.class);
        intent.putExtra(ZhanBuDetailActivity.EXTRA_ZHANBU_DATA, data);
        // The index extra is the reading's category, matching what the list screen sends when a
        // reading is tapped.
        intent.putExtra(ZhanBuDetailActivity.EXTRA_ZHANBU_INDEX, data.getCategory());
        intent.putExtra(ZhanBuDetailActivity.EXTRA_IS_SHOW_HISTORY, history);
        return Robolectric.buildActivity(ZhanBuDetailActivity.class, intent).setup().get();
    }

    /** The text findCardMeaning is to give: the card's text of that kind, reversed or upright. */
    static String meaning(Tarot card, int kind) {
        // Finds the CardDetail whose name equals the card's Chinese name; if none matches, null
        // comes back.
        for (CardDetail d : CardDetail.loadCards()) {
            if (d.name.equals(card.chineseName)) {
                // Kinds 0 to 2 pick the love, job and yunshi texts and kind 3 the card's own text;
                // a reversed card takes the entry four places on, so kind 1 reversed gives index
                // 5, negativeJob. A line break is put before 建议： as the dialog is expected to show
                // it.
                String[] texts = {d.positiveLove, d.positiveJob, d.positiveYunshi, card.zhengWei,
                        d.negativeLove, d.negativeJob, d.negativeYunshi, card.niWei};
                return texts[kind + (card.isNiWei ? 4 : 0)].replace("建议：", "\n建议：");
            }
        }
        return null;
    }

    static Dialog tapSlot(View slot) {
        // Idling the looper after the click lets any posted work run, so getLatestDialog returns
        // the dialog this tap opened.
        slot.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void readingStepsDealRevealSaveAndResult() {
        setVip(false);
        ZhanBuData data = DataManager.getInstance().getZhanBuList().get(0);
        ZhanBuDetailActivity activity = open(data, false);
        Button button = (Button) activity.findViewById(R.id.btn_zhanbu);
        ZhanBuViewGroup view = (ZhanBuViewGroup) activity.findViewById(R.id.zhanbu);
        assertEquals("洗牌", button.getText().toString());
        // done counts how often the view's finish listener fires; the wrapper still calls the
        // original listener, so the button moves on to its next step as usual.
        int[] done = {0};
        ZhanBuViewGroup.AnimationDoneListener steps = view.finishListener;
        view.finishListener = () -> {
            done[0]++;
            steps.onAnimationDone();
        };

        button.performClick();
        button.performClick(); // during the shuffle: ignored
        assertEquals(ZhanBuViewGroup.CardStauts.CardStauts_XiPai, view.getStauts());
        // 5000 ms lets the shuffle run out, after which the button offers 切牌.
        idle(5000);
        assertEquals("切牌", button.getText().toString());
        assertEquals(1, done[0]); // the shuffle is done once, not once per card
        button.performClick();
        idle(8000);
        assertEquals("抽牌", button.getText().toString());
        button.performClick();
        idle(3000);
        assertEquals(ZhanBuViewGroup.CardStauts.CardStauts_ChouPai, view.getStauts());
        int slots = data.getCards().size();
        // The view then holds the 22 deck cards plus one child per card the reading uses, for
        // example 25 children for a three-card reading.
        assertEquals(22 + slots, view.getChildCount());
        for (int i = 0; i < slots; i++) {
            View card = view.getChildAt(i);
            float y = card.getY();
            card.performClick();
            assertEquals(y - 40, card.getY(), 0.1); // first tap lifts it
            card.performClick(); // second tap moves it into the next slot
            // For slots = 3 the wait is skipped only at i = 1, so the second and third cards are
            // tapped back to back.
            if (i != slots - 2) {
                idle(500); // the last two flips run together
            }
        }
        idle(2000);
        assertEquals(slots, view.getChildCount()); // the deck faded out
        assertEquals("翻牌", button.getText().toString());
        for (int i = 0; i < slots; i++) { // every card landed, its slot turned
            ImageView slot = (ImageView) view.getChildAt(i).findViewById(R.id.image);
            // getCreatedFromResId gives the drawable resource the slot image was loaded from;
            // every slot must show paizheng_card.
            assertEquals(R.drawable.paizheng_card, shadowOf(slot.getDrawable()).getCreatedFromResId());
        }

        // Pressing the button at the 翻牌 step stores the result, which the static loadResult reads
        // back under the reading's name.
        button.performClick();
        String saved = ZhanBuViewGroup.loadResult(data.getName());
        // The saved text is a yyyy-MM-dd HH:mm time, then one field per slot of the form
        // slot-cardIndex-flag, for example ,0-12-1,1-40-0,2-7-1 for three slots; the saved text is
        // the failure message if the match fails.
        assertTrue(saved, saved.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(,\\d+-\\d+-[01]){" + slots + "}"));
        HashSet<String> names = new HashSet<String>();
        String[] fields = saved.split(",");
        Tarot card = null;
        String label = null;
        for (int i = 0; i < slots; i++) {
            String[] parts = fields[i + 1].split("-");
            assertEquals(String.valueOf(i), parts[0]);
            // The deck card with that index is kept in card, so after the loop card and label hold
            // the last slot's values for the dialog checks.
            for (Tarot t : CardDeck.getTarots()) {
                if (String.valueOf(t.index).equals(parts[1])) {
                    card = t;
                }
            }
            // A flag of 0 marks the card reversed and 1 upright; this is set on the deck's own
            // Tarot object, which meaning() reads later.
            card.isNiWei = parts[2].equals("0");
            // The slot text joins the name and the label with one space here, while the history
            // screen's slot text uses two.
            label = card.chineseName + " " + (card.isNiWei ? Constant.NEGATIVE_LABEL : Constant.POSITIVE_LABEL);
            assertEquals(label, ((TextView) view.getChildAt(i).findViewById(R.id.text)).getText().toString());
            names.add(card.chineseName);
        }
        assertEquals(slots, names.size()); // distinct cards

        // The last slot is tapped, so the dialog must show the card and label left from the loop
        // and, after 牌意：, the reading's last card text.
        Dialog result = tapSlot(view.getChildAt(slots - 1));
        assertTrue(result instanceof ResultDialog);
        assertEquals(label, text(result, R.id.name));
        assertEquals("牌意：" + data.getCards().get(slots - 1), text(result, R.id.intruduce));
        // The first reading in the list expects kind 0, so its meaning is the love text, upright
        // or reversed.
        assertEquals(meaning(card, 0), text(result, R.id.detail));

        ShadowDialog.getLatestDialog().findViewById(R.id.to_tarot).performClick(); // full card: not VIP
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogView);
        activity.findViewById(R.id.save_zhanbu).performClick(); // show saved result: not VIP
        assertEquals("保存占卜记录需要开通VIP", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogView);
    }

    @Test
    public void thirdStartNeedsVipAndVipSeesSavedResult() {
        setVip(false);
        // countOpen is called twice here and once more further down, so the start pressed after
        // each open is checked against a count of two and then three.
        AppConfig.countOpen();
        AppConfig.countOpen();
        ZhanBuData data = DataManager.getInstance().getZhanBuList().get(0);
        ZhanBuDetailActivity activity = open(data, false);
        activity.findViewById(R.id.btn_zhanbu).performClick(); // 2nd start: the reading begins
        assertEquals(ZhanBuViewGroup.CardStauts.CardStauts_XiPai,
                ((ZhanBuViewGroup) activity.findViewById(R.id.zhanbu)).getStauts());

        AppConfig.countOpen();
        activity = open(data, false);
        activity.findViewById(R.id.btn_zhanbu).performClick(); // 3rd start, not VIP: the VIP dialog
        assertEquals(ZhanBuViewGroup.CardStauts.CardStauts_Init,
                ((ZhanBuViewGroup) activity.findViewById(R.id.zhanbu)).getStauts());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogView);

        // VIP is read when the button is pressed, so switching it without reopening the screen
        // lets the same start go through.
        setVip(true);
        activity.findViewById(R.id.btn_zhanbu).performClick();
        assertEquals(ZhanBuViewGroup.CardStauts.CardStauts_XiPai,
                ((ZhanBuViewGroup) activity.findViewById(R.id.zhanbu)).getStauts());
        activity.findViewById(R.id.save_zhanbu).performClick(); // nothing saved yet
        assertEquals("暂无占卜记录", ShadowToast.getTextOfLatestToast());

        ArrayList<Tarot> deck = CardDeck.getTarots();
        // The record is written directly through saveResult, with slot 0 reversed (flag 0) and
        // slots 1 and 2 upright, as the dialog text below expects.
        ZhanBuViewGroup.saveResult(data.getName(), "2026-01-02 03:04,0-" + deck.get(5).index + "-0,1-"
                + deck.get(7).index + "-1,2-" + deck.get(9).index + "-1");
        activity.findViewById(R.id.save_zhanbu).performClick();
        DialogView dialog = (DialogView) ShadowDialog.getLatestDialog();
        // Each line is the 1-based slot number, two spaces, the card name, three spaces and its
        // label, and each line ends in a newline.
        assertEquals("占卜时间：2026-01-02 03:04\n占卜结果：\n1  " + deck.get(5).chineseName + "   " + Constant.NEGATIVE_LABEL
                + "\n2  " + deck.get(7).chineseName + "   " + Constant.POSITIVE_LABEL + "\n3  " + deck.get(9).chineseName
                + "   " + Constant.POSITIVE_LABEL + "\n", text(dialog, R.id.title));
        // Confirming the dialog starts the screen again in history mode; the started intent is
        // then built into its own activity.
        dialog.findViewById(R.id.sure).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra(ZhanBuDetailActivity.EXTRA_IS_SHOW_HISTORY, false));

        ZhanBuDetailActivity history = Robolectric.buildActivity(ZhanBuDetailActivity.class, next).setup().get();
        // In history mode the start button is hidden, and because the user is VIP now, a slot's
        // full-card link opens CardDetailActivity.
        assertEquals(View.GONE, history.findViewById(R.id.btn_zhanbu).getVisibility());
        ZhanBuViewGroup view = (ZhanBuViewGroup) history.findViewById(R.id.zhanbu);
        tapSlot(view.getChildAt(0).findViewById(R.id.image)).findViewById(R.id.to_tarot).performClick(); // full card: VIP
        assertEquals(CardDetailActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    /** findCardMeaning: love, job, yunshi, the card's own text, or by the reading's name. */
    @Test
    public void cardMeaningFollowsCategory() {
        ArrayList<ZhanBuData> readings = DataManager.getInstance().getZhanBuList();
        Tarot card = CardDeck.getTarots().get(3);
        // Cases 0 to 3 use readings 0 to 3 under their own names and expect kinds 0 to 3. Cases 4
        // to 7 reuse reading 4 under each listed name, so 下周运势 expects kind 2 and 随意 expects an
        // empty text.
        String[] names = {null, null, null, null, "二选一", "下周运势", "事业抉择", "随意"};
        int[] kinds = {0, 1, 2, 3, 0, 2, 1, -1};
        String name = readings.get(4).name;
        try {
            for (int i = 0; i < names.length; i++) {
                ZhanBuData data = readings.get(Math.min(i, 4));
                if (names[i] != null) {
                    data.name = names[i];
                }
                // Flag i % 2 saves even cases reversed (flag 0) and odd ones upright, matching the
                // card.isNiWei set just below for the expected text.
                ZhanBuViewGroup.saveResult(data.getName(), "2026-01-02 03:04,0-" + card.index + "-" + (i % 2));
                ZhanBuViewGroup view = (ZhanBuViewGroup) open(data, true).findViewById(R.id.zhanbu);
                card.isNiWei = i % 2 == 0;
                String detail = text(tapSlot(view.getChildAt(0).findViewById(R.id.image)), R.id.detail);
                // names[i] is the failure message, so a failing case shows the name it ran under;
                // it is null for the first four cases.
                assertEquals(names[i], kinds[i] < 0 ? "" : meaning(card, kinds[i]), detail);
            }
        } finally {
            readings.get(4).name = name; // the list is shared by later tests
        }
    }
}
