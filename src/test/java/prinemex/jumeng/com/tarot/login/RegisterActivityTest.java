/*
 * Robolectric tests drive the phone registration screen through helpers inherited from
 * LoginTestSupport. Each submission fills the three text fields and presses confirm, and the
 * outcome is read from toasts, the activity's finishing flag, UserManager and the test server. One
 * test covers a successful registration. The other reuses a single activity for every refusal and
 * changes the server's behaviour between steps, so the order of its steps matters.
 */
package prinemex.jumeng.com.tarot.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.util.Analytics;

/** Register by phone and password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends LoginTestSupport {

    /**
     * Every submission in this file goes through here, so all three fields are overwritten each
     * time, even when a step only needs one of them.
     */
    private void submit(RegisterActivity activity, String phone, String password, String again) {
        type(activity, R.id.register_phone_number, phone);
        type(activity, R.id.register_password_one, password);
        type(activity, R.id.register_password_two, again);
        click(activity, R.id.register_ok);
    }

    @Test
    public void registerKeepsPhoneAndPasswordAndCloses() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(activity, "+8613800000003", "secret", "secret");
        waitForToast("注册成功");
        assertTrue(activity.isFinishing());
        // UserManager keeps the MD5 digest from Analytics.md5, never the plain password.
        assertEquals(Analytics.md5("secret"), UserManager.getInstance().getPassword());
        assertFalse(UserManager.getInstance().isVip());
        // The phone is passed URL-encoded, and %2B encodes "+", so a "0" answer shows that the
        // server stored the number with its plus sign.
        assertEquals("0", serverLogin("%2B8613800000003", "secret")); // the "+" kept
        // The trailing space matches only when the path ends right there, so a query string after
        // /register would fail this check.
        assertTrue(serverLog().contains("POST /TarotServelt/register ")); // the password is not in the URL
    }

    /** A phone under 10 digits, no password, two passwords, answers 1, -1 and others, no server. */
    @Test
    public void registerRefusals() throws Exception {
        // Creating 13800000004 first makes its later valid submission hit the already-registered
        // refusal.
        register("13800000004", "secret");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // "123456789" has nine digits.
        submit(activity, "123456789", "secret", "secret");
        waitForToast(activity.getString(R.string.login_error_phone));
        submit(activity, "13800000004", "", "");
        waitForToast(activity.getString(R.string.login_password_error));
        submit(activity, "13800000004", "secret", "secret2");
        waitForToast(activity.getString(R.string.login_password_not_same));
        submit(activity, "13800000004", "secret", "secret");
        waitForToast("用户已经存在，请选择登录");
        // 13800000005 is not registered, so each of the next toasts comes from the forced server
        // answer or, after noServer, from the failed connection.
        answerAlways("-1");
        submit(activity, "13800000005", "secret", "secret");
        waitForToast("输入错误，请检查输入是否合法");
        answerAlways("2");
        submit(activity, "13800000005", "secret", "secret");
        waitForToast("服务器错误，请稍后重试");
        noServer();
        submit(activity, "13800000005", "secret", "secret");
        waitForToast("网络异常，请稍后重试");
        // None of the refusals closes the screen.
        assertFalse(activity.isFinishing());
    }
}
