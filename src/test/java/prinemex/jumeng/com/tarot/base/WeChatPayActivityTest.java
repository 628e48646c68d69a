/*
 * Covers WeChat Pay from the VIP screen against a local TarotServer started for each test. A
 * confirmed WeChat order should leave a nonce in WXPayEntryActivity and reach the SDK. An
 * unreachable server should give the network error toast, and the pay-result broadcast should make
 * the app read VIP info again. setUp clears the static nonce and logs a user in, and tearDown
 * stops the server and logs out, so no test sees another's state.
 */
package prinemex.jumeng.com.tarot.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.vip.VIPInfoActivity;
import prinemex.jumeng.com.tarot.wxapi.WXPayEntryActivity;
import tarotserver.TarotServer;

/** WeChat Pay from the VIP screen: order from wechatpaykey, request to WeChat, result broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayActivityTest {
    private TarotServer server;
    private VIPInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TarotServer.start(0);
        AppConfig.setServer(server.getUrl());
        UserManager.getInstance().setUserName("13800000000");
        UserManager.getInstance().setLoggedIn(true);
        // payNonceStr is static, so a nonce left by an earlier test would satisfy the wait below
        // without this reset.
        WXPayEntryActivity.payNonceStr = null;
        activity = Robolectric.buildActivity(VIPInfoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        UserManager.getInstance().setLoggedIn(false);
    }

    private void confirmWeChatPay() {
        ListView list = (ListView) activity.findViewById(R.id.vip_package_list);
        // The first package's row is built from the adapter at position 0, and its WeChat button
        // is clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.vip_pay_wechat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the dialog that opened is the WeChat purchase dialog before pressing its
        // confirm button.
        assertEquals(activity.getString(R.string.buy_by_wechat),
                ((TextView) dialog.findViewById(R.id.temp_title)).getText().toString());
        dialog.findViewById(R.id.sure).performClick();
    }

    @Test
    public void orderFromServerGoesToWeChat() throws Exception {
        confirmWeChatPay();
        // The order answer arrives on the app's threads; waitFor idles the looper until the nonce
        // is set or 5 s pass.
        waitFor(() -> WXPayEntryActivity.payNonceStr != null);
        // The nonce must be exactly 32 lowercase hex characters.
        assertTrue(WXPayEntryActivity.payNonceStr.matches("[0-9a-f]{32}"));
        // The confirm dialog is expected closed once the request went out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The real WeChat SDK took the signed request (its checkArgs passed) and found no WeChat app.
        String sdkLog = "";
        // Collects every message the SDK logged under its own tag, one per line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sdkLog += item.msg + "\n";
        }
        // Both checks print the collected log as the failure message.
        assertTrue(sdkLog, sdkLog.contains("sendReq, req type = 5"));
        assertFalse(sdkLog, sdkLog.contains("checkArgs fail"));
    }

    @Test
    public void noServerShowsNetworkError() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the order request
        // fails.
        AppConfig.setServer("http://127.0.0.1:1");
        confirmWeChatPay();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.com_internet_error), ShadowToast.getTextOfLatestToast());
        // With no order, no pay request is built and the nonce stays null.
        assertEquals(null, WXPayEntryActivity.payNonceStr);
    }

    @Test
    public void payResultBroadcastReadsVipInfoAgain() throws Exception {
        // Seeds VIP info that makes isVip true, so a later false can only come from the fresh
        // read.
        UserManager.getInstance().setVipInfo("{\"vip\":1,\"zhanbuvip\":1,\"taocan\":0,\"single\":0}");
        assertTrue(UserManager.getInstance().isVip());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WeChatPayActivity.PayResultBroadcastReceiver.ACTION_PAY_VIP));
        // Passes once the VIP info read again for this user no longer marks them as VIP.
        waitFor(() -> !UserManager.getInstance().isVip());
        assertFalse(UserManager.getInstance().isVip());
    }
}
