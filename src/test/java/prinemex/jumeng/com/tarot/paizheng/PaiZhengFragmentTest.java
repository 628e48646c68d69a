/*
 * Builds TaortActivity and clicks rows in the list of the fragment at R.id.fg_paizheng, with the
 * VIP state set in the UserManager singleton. Rows 0 and 3 do nothing, and row 2 opens the second
 * spread. Row 4 depends on VIP: without it a dialog offers VIPInfoActivity, and with it the detail
 * screen opens. All steps run in order on one activity. Each result is read by popping the next
 * started intent, so every click is checked before the next one is made.
 */
package prinemex.jumeng.com.tarot.paizheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.login.LoginActivity;
import prinemex.jumeng.com.tarot.vip.VIPInfoActivity;

/** Headings do nothing, the first two spreads open, later ones ask a user who is not VIP to join (VIP: open); log-in button. */
@RunWith(RobolectricTestRunner.class)
public class PaiZhengFragmentTest {

    @After
    public void tearDown() {
        // Setting VIP late in the test would otherwise reach the tests that run after it.
        UserManager.getInstance().setVipInfo(null); // the singleton outlives the test
    }

    @Test
    public void firstTwoSpreadsOpenOthersNeedVip() {
        // Starts from no VIP information, whatever ran before.
        UserManager.getInstance().setVipInfo(null);
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fg_paizheng).getView();
        ListView list = (ListView) page.findViewById(R.id.intrduce_list);
        // The list has one row more than there are spreads.
        assertEquals(PaiZhengData.getPaiZhengs().size() + 1, list.getAdapter().getCount());

        click(list, 0);
        click(list, 3); // the heading row
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither click opened a screen or a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        click(list, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaiZhengDetailActivity.class.getName(), detail.getComponent().getClassName());
        PaiZhengData spread = (PaiZhengData) detail.getSerializableExtra(PaiZhengDetailActivity.TAG);
        // List row 2 carries the spread at index 1.
        assertEquals(PaiZhengData.getPaiZhengs().get(1).getSubTitle(), spread.getSubTitle());

        click(list, 4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.base_vip_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The sure button of the VIP dialog leads to VIPInfoActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(VIPInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Setting VIP on the same activity changes what row 4 does on the next click, without
        // rebuilding the list.
        UserManager.getInstance().setVipInfo("{\"username\":\"13800000000\",\"vip\":1,\"zhanbuvip\":1,\"taocan\":0,\"single\":0}");
        click(list, 4);
        assertEquals(PaiZhengDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The log-in button on this page opens LoginActivity.
        page.findViewById(R.id.mine_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the row view from the adapter and fires an item click for it at the given position.
     * The id passed is always 0.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }
}
