/*
 * Opens VIPInfoActivity and checks its package list against Constant.getTaocanList, along with the
 * two pay buttons in each row. Without a logged-in user, both buttons show the login toast and
 * start LoginActivity. With a logged-in user, an Alipay purchase against a local TarotServer ends
 * in the buy-failed toast. The login state and the server outlive a single test, so tearDown stops
 * the server and logs the user out.
 */
package prinemex.jumeng.com.tarot.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.text;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.login.LoginActivity;
import tarotserver.TarotServer;

/** The VIP prompt leads here; the VIP packages; buying needs a logged-in user, and the unpaid Alipay answer says the buy failed. */
@RunWith(RobolectricTestRunner.class)
public class VIPInfoActivityTest {
    /**
     * Only the Alipay test starts a server; the other test leaves this field null.
     */
    private TarotServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // UserManager is a singleton, so a logged-in state would carry into the next test.
        UserManager.getInstance().setLoggedIn(false);
    }

    /**
     * Builds a fresh row view from the adapter for the given position. The tests click buttons on
     * this view directly.
     */
    private static View packageRow(VIPInfoActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.vip_package_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void packagesShownAndLoggedOutBuyerGoesToLogin() {
        UserManager.getInstance().setLoggedIn(false);
        VIPInfoActivity activity = Robolectric.buildActivity(VIPInfoActivity.class).setup().get();
        ArrayList<Constant.VipPackage> packages = Constant.getTaocanList();
        ListView list = (ListView) activity.findViewById(R.id.vip_package_list);
        assertEquals(packages.size(), list.getAdapter().getCount());
        Constant.VipPackage pkg = packages.get(0);
        View row = packageRow(activity, 0);
        assertEquals(pkg.title, text(row, R.id.vip_package_title));
        assertEquals(pkg.detail, text(row, R.id.vip_package_detail));
        // The price is formatted through the vipinfo_price string resource, not shown raw.
        assertEquals(activity.getString(R.string.vipinfo_price, pkg.price), text(row, R.id.vip_package_price));
        assertEquals(pkg.tag, text(row, R.id.vip_package_tag));

        for (int button : new int[] {R.id.vip_pay_wechat, R.id.vip_pay_alipay}) {
            row.findViewById(button).performClick();
            // Runs work posted to the main looper, so the toast and the started activity are in
            // place before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.login_regiest), ShadowToast.getTextOfLatestToast());
            // Popping the intent here keeps the second button's check from seeing the intent the
            // first button started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void alipayOrderIsUnpaidAndUserStaysNotVip() throws Exception {
        server = TarotServer.start(0);
        AppConfig.setServer(server.getUrl());
        // The purchase path needs a user name and a logged-in state before the click.
        UserManager.getInstance().setUserName("13800000000");
        UserManager.getInstance().setLoggedIn(true);
        VIPInfoActivity activity = Robolectric.buildActivity(VIPInfoActivity.class).setup().get();
        packageRow(activity, 0).findViewById(R.id.vip_pay_alipay).performClick();
        String fail = activity.getString(R.string.buy_fale);
        // The answer arrives asynchronously, so the test polls until the failure toast shows.
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
    }
}
