/*
 * Builds the main TaortActivity with a given VIP state and inspects the fragment at
 * R.id.fg_paimian. The fragment holds an expandable list of card groups, and each child row holds
 * a grid of cards. The test loads the same groups through CardDeck.loadTarotGroups, so it knows
 * what the list should show and can compare names and counts. Card and button clicks are judged by
 * the intent Robolectric records as started next, or by the latest dialog. VIP state lives in the
 * UserManager singleton, so each test sets it first and the @After hook clears it.
 */
package prinemex.jumeng.com.tarot.paimian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.text;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.CardDetailActivity;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.TarotSpread;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.vip.VIPInfoActivity;

/** The card groups; the first four cards open, later ones need VIP; the VIP info and QQ buttons. */
@RunWith(RobolectricTestRunner.class)
public class PaiMianFragmentTest {

    /**
     * UserManager outlives each test, so a VIP status left set here would leak into later tests.
     */
    @After
    public void clearVip() {
        UserManager.getInstance().setVipInfo(null);
    }

    @Test
    public void firstFourCardsOpenOthersNeedVip() {
        // A user whose vip field is 0.
        UserManager.getInstance().setVipInfo("{\"username\":\"13800000000\",\"vip\":0,\"zhanbuvip\":0,\"taocan\":0,\"single\":0}");
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fg_paimian).getView();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ArrayList<TarotSpread> groups = new ArrayList<>();
        CardDeck.loadTarotGroups(groups, null);
        // The list has one group more than the deck, so the deck's first group appears at list
        // position 1.
        assertEquals(groups.size() + 1, adapter.getGroupCount());
        assertEquals(groups.get(0).getName(), text(adapter.getGroupView(1, true, null, list), R.id.title));
        GridView grid = (GridView) adapter.getChildView(1, 0, true, null, list).findViewById(R.id.grid);
        assertEquals(groups.get(0).getCards().size(), grid.getAdapter().getCount());

        // Position 3 is the fourth card, the last one open without VIP.
        View card3 = grid.getAdapter().getView(3, null, grid);
        Tarot expected = groups.get(0).getCards().get(3);
        assertEquals(expected.chineseName, text(card3, R.id.chinese_name));
        card3.findViewById(R.id.image).performClick();
        // getNextStartedActivity also removes the intent it returns, so the null check below sees
        // only what the locked card started.
        assertEquals(expected.chineseName, ((Tarot) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(CardDetailActivity.CARD_EXTRA)).chineseName);

        // Position 4 is the first locked card. It starts nothing and shows the VIP dialog instead.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vip_card_detail), text(dialog.getWindow().getDecorView(), R.id.title));
        // In this dialog, the cancel button is the one that leads to VIPInfoActivity.
        dialog.findViewById(R.id.cancel).performClick();
        assertStarted(activity, VIPInfoActivity.class);

        // The info button is shown to a user without VIP.
        assertEquals(View.VISIBLE, page.findViewById(R.id.info).getVisibility());
        page.findViewById(R.id.info).performClick();
        assertStarted(activity, VIPInfoActivity.class);
        page.findViewById(R.id.qq_info).performClick();
        assertEquals(activity.getString(R.string.qq_tip), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void vipOpensEveryCardAndHidesTheInfoButton() {
        UserManager.getInstance().setVipInfo("{\"username\":\"13800000000\",\"vip\":1,\"zhanbuvip\":1,\"taocan\":0,\"single\":0}");
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fg_paimian).getView();
        assertEquals(View.GONE, page.findViewById(R.id.info).getVisibility());
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.list);
        GridView grid = (GridView) list.getExpandableListAdapter().getChildView(1, 0, true, null, list)
                .findViewById(R.id.grid);
        // With vip 1, position 10, well past the first four, still opens the card detail.
        grid.getAdapter().getView(10, null, grid).findViewById(R.id.image).performClick();
        assertStarted(activity, CardDetailActivity.class);
    }

    /**
     * Pops the next started intent and compares its target class. A click that started nothing
     * makes the intent null, so the test fails here with a NullPointerException.
     */
    private static void assertStarted(Activity activity, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
