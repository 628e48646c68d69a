/*
 * Tests the phone-and-password log-in screen with the server and helpers of LoginTestSupport.
 * Users are registered straight on the server, then the form is filled and submitted. Results are
 * read from toasts, the UserManager singleton, started intents and the captured server log. The
 * refusals cover a short phone, an unknown user, a wrong password and an unreachable server, and
 * the QQ and WeChat buttons show a dialog text.
 */
package prinemex.jumeng.com.tarot.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.data.UserManager;

/** Log in by phone and password; the QQ and WeChat buttons of the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LoginTestSupport {

    /**
     * The click helper resets toasts before clicking, so a following waitForToast sees only toasts
     * from this submit.
     */
    private void logIn(LoginActivity activity, String phone, String password) {
        type(activity, R.id.login_phone_number, phone);
        type(activity, R.id.login_password_one, password);
        click(activity, R.id.login_ok);
    }

    @Test
    public void logInSavesUserAsksVipAndOpensMainScreen() throws Exception {
        register("13800000001", "secret");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The spaces typed in the phone are dropped: the saved user name is digits only.
        logIn(activity, "138 0000 0001", "secret");
        waitForToast(activity.getString(R.string.login_success));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("13800000001", UserManager.getInstance().getUserName());
        // A successful log-in opens the main screen and finishes the log-in screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaortActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The VIP request may follow the log-in reply later, so the server log is polled until it
        // shows up.
        waitFor(() -> serverLog().contains("/TarotWeb/vipinfo"));
        assertTrue(serverLog().contains("POST /TarotWeb/login ")); // the password is not in the URL
    }

    /** A phone under 9 digits, answer 4 (unknown user), 5 (wrong password), no server. */
    @Test
    public void logInRefusals() throws Exception {
        register("13800000002", "secret");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Every refusal reuses the same screen, because a failed log-in leaves the activity open.
        logIn(activity, "12345678", "secret");
        waitForToast(activity.getString(R.string.login_error_phone));
        logIn(activity, "13800000009", "secret");
        waitForToast(activity.getString(R.string.com_unknow_user));
        logIn(activity, "13800000002", "wrong");
        waitForToast(activity.getString(R.string.com_password_error));
        // noServer binds and closes a local socket to get a port with nothing listening, so this
        // last try fails to connect.
        noServer();
        logIn(activity, "13800000002", "secret");
        waitForToast(activity.getString(R.string.com_internet_error));
        // None of the four attempts logged the user in.
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void qqAndWeChatButtonsSayTheAppIsMissing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.login_qq);
        // Under Robolectric neither app is present, so each button shows this dialog instead of
        // starting authorization.
        assertEquals("未安装QQ，无法授权登录,请选择其他登录方式", dialogText());
        click(activity, R.id.login_wechat);
        assertEquals("未安装WeChat，无法授权登录,请选择其他登录方式", dialogText());
    }
}
