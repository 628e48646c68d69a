/*
 * Tests the lot-interpretation screen against a TarotServer started fresh for each test, with the
 * app's server setting pointed at it and the logged-in flag cleared before and after. Each test
 * builds the screen with a QianData extra and walks the ask-the-master flow. A logged-out tap
 * shows a toast and opens log-in, an empty question keeps the input dialog open, and a typed
 * question is sent to the server, which the test then queries to see it stored. Other tests cover
 * the channel metadata path, a PayTask shadow whose payV2 returns a fixed map, and how a short
 * verse fills the text lines.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.text;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import lib.common.app.base.core.net.HttpUtils;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.login.LoginActivity;
import prinemex.jumeng.com.tarot.ui.InputDialog;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PString;
import tarotserver.TarotServer;

/** A lot's interpretation; asking the master needs log-in, a question and a payment, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class DaShiJieQianActivityTest {
    /**
     * The same user name is written by logIn and used in the server query, so the query finds the
     * question the screen sent.
     */
    private static final String USER = "13800000001";
    private TarotServer server;
    /**
     * The third lot of the bundled list; the assertions compare what the screen shows with this
     * object's getters.
     */
    private final QianData qian = DataManager.getInstance().getQianList().get(2);

    @Before
    public void startServer() throws Exception {
        // start(0) and getUrl give the app the address this server actually listens on.
        server = TarotServer.start(0);
        AppConfig.setServer(server.getUrl());
        // Logged-in state lives in a singleton that outlives a test, so it is reset both before
        // and after each one.
        UserManager.getInstance().setLoggedIn(false);
    }

    @After
    public void stopServer() {
        server.stop();
        UserManager.getInstance().setLoggedIn(false);
    }

    @Test
    public void showsTheLotAndAskingNeedsLogInQuestionAndAlipay() {
        DaShiJieQianActivity activity = start();
        assertEquals(qian.getQianIndexAndJiXiong(), text(activity, R.id.title));
        assertEquals(qian.getDiangu(), text(activity, R.id.qian_jixiong));
        // Content index 3 is what text4 shows once its line breaks are removed.
        assertEquals(qian.getQianContent()[3], text(activity, R.id.text4).replace("\n", ""));

        // The click helper idles the looper, so the log-in toast and the log-in intent exist when
        // they are read.
        click(activity.findViewById(R.id.btn_more_detail));
        assertEquals(activity.getString(R.string.loing_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn();
        activity.findViewById(R.id.btn_more_detail).performClick();
        InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
        click(input.findViewById(R.id.input_sure));
        // An empty question only shows a toast; the dialog stays open for another try.
        assertEquals(activity.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.input_question)).setText(" 今年的工作顺利吗？ ");
        input.findViewById(R.id.input_sure).performClick();
        // The payment does not succeed here, so the flow ends in the buy_fale toast, yet the
        // question has already reached the server.
        waitForToast(activity.getString(R.string.buy_fale));
        // Asks the server for this user's questions as JSON; both the lot's index string and the
        // trimmed question must appear in it.
        String asked = HttpUtils.post(server.getUrl() + "/TarotWeb/queryqian", "username=" + USER);
        assertTrue(asked, asked.contains("\"qianIndex\":\"" + qian.getIndexStr() + "\"")
                && asked.contains("\"question\":\"今年的工作顺利吗？\""));
    }

    @Test
    public void googleChannelFailsThenOffersAlipay() {
        // Writes UMENG_CHANNEL = "google" into the application's metadata held by the shadow
        // package manager, so the activity reads that channel when it looks it up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
                .putString("UMENG_CHANNEL", "google");
        logIn();
        DaShiJieQianActivity activity = start();
        activity.findViewById(R.id.btn_more_detail).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_question)).setText("感情");
        click(input.findViewById(R.id.input_sure));
        // On this channel the input dialog is followed by a failure dialog; its sure button falls
        // back to the Alipay payment, which here also ends unpaid.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.goole_pay_qian_failure),
                ((TextView) offer.findViewById(R.id.title)).getText().toString());
        offer.findViewById(R.id.sure).performClick();
        waitForToast(activity.getString(R.string.buy_fale));
    }

    /** Only here does the Alipay stand-in answer paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Replaces PayTask.payV2 so no SDK code runs; the map holds resultStatus "9000" and a
         * result JSON with an order number and amount, after which the test expects the
         * buy_success toast.
         */
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> answer = new HashMap<String, String>();
            answer.put("resultStatus", "9000");
            answer.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"1\",\"total_amount\":\"20.00\"}}");
            return answer;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay")
    public void paidQuestionWaitsForTheMaster() {
        logIn();
        DaShiJieQianActivity activity = start();
        click(activity.findViewById(R.id.btn_more_detail));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_question)).setText("考试");
        click(input.findViewById(R.id.input_sure));
        waitForToast(activity.getString(R.string.buy_success));
        // After payment, the button shows the in-progress text and a dialog shows the pay-success
        // title.
        assertEquals(activity.getString(R.string.qian_jieqian_ing), text(activity, R.id.btn_more_detail));
        assertEquals(activity.getString(R.string.qian_jieqian_pay_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /** A verse shorter than 32 characters shows in shorter lines. */
    @Test
    public void shortVerseShowsInShorterLines() {
        // Takes the raw plist Dict of lot 2 and replaces its qianwen with a ten-character verse
        // before building the QianData from it.
        Dict dict = (Dict) DataManager.loadArray(R.string.qian_file, "Qians").get(2);
        dict.putConfig("qianwen", new PString("春风吹绿旧山头，溪水"));
        DaShiJieQianActivity activity = start(new QianData(dict));
        // From ten characters, text2 gets the last two and text4 gets nothing.
        assertEquals("溪水", text(activity, R.id.text2).replace("\n", ""));
        assertEquals("", text(activity, R.id.text4));
    }

    private DaShiJieQianActivity start() {
        return start(qian);
    }

    /**
     * Puts the lot under the JieQianContent key and runs the full setup, so the screen is filled
     * from that extra.
     */
    private DaShiJieQianActivity start(QianData qian) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaShiJieQianActivity.class);
        intent.putExtra(DaShiJieQianActivity.JieQianContent, qian);
        return Robolectric.buildActivity(DaShiJieQianActivity.class, intent).setup().get();
    }

    private static void logIn() {
        UserManager.getInstance().setUserName(USER);
        UserManager.getInstance().setLoggedIn(true);
    }

    /**
     * Idles the main looper after the click so posted work, such as a toast or a dialog, exists
     * before the next line reads it.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the latest toast equals text, for toasts that only appear after a server reply.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
