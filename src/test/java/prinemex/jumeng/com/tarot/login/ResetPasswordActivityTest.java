/*
 * Robolectric tests for the password reset screen. The screen first asks the server to send a code
 * to a phone, then submits that code with a new password typed twice. Its messages are read as
 * toasts or dialogs through the LoginTestSupport helpers. The server's state is checked afterwards
 * by logging in with the old and the new password. The refusal test reuses one activity
 * throughout, so each step inherits the countdown and the forced server answer left by the steps
 * before it.
 */
package prinemex.jumeng.com.tarot.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.data.UserManager;

/** Reset the password by a code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest extends LoginTestSupport {

    /**
     * Fills the code and both new-password fields, then presses the send-new-password button.
     */
    private void submit(ResetPasswordActivity activity, String code, String password, String again) {
        type(activity, R.id.code, code);
        type(activity, R.id.register_password_one, password);
        type(activity, R.id.register_password_two, again);
        click(activity, R.id.reset_send_new_pwd);
    }

    @Test
    public void resetBySmsCodeLogsInWithNewPassword() throws Exception {
        register("13800000006", "old");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(activity, R.id.pwd_phone_number, "13800000006");
        // Requests the SMS code for the number typed above.
        click(activity, R.id.reset_code);
        waitForDialog("验证码已经发送");
        Button codeButton = (Button) activity.findViewById(R.id.reset_code);
        // Once a code is sent, the request button shows a countdown and stops taking clicks, so a
        // second request cannot follow at once.
        assertTrue(codeButton.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(codeButton.isClickable());
        // "abc" is not the code the server issued, so the server refuses it.
        submit(activity, "abc", "new", "new");
        waitForToast("用户名或验证码不存在");
        // smsCode reads back the code the server generated for this number.
        submit(activity, smsCode("13800000006"), "new", "new");
        waitForToast("新密码设置成功");
        assertTrue(serverLog().contains("POST /TarotWeb/resetpwd ")); // code and password are not in the URL
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("13800000006", UserManager.getInstance().getUserName());
        // On success the screen starts TaortActivity and then closes itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaortActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The old password no longer gets the "0" answer that the new one gets.
        assertEquals("5", serverLogin("13800000006", "old"));
        assertEquals("0", serverLogin("13800000006", "new"));
    }

    /** Not 11 digits, unknown user (4), the countdown's end, parameter error (1), form checks, other answers, no server. */
    @Test
    public void resetRefusals() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // This number has ten digits. The dialog is read at once, without waiting, so this check
        // happens before any request is sent.
        type(activity, R.id.pwd_phone_number, "1380000000");
        click(activity, R.id.reset_code);
        assertEquals(activity.getString(R.string.pwd_phone_error), dialogText());
        type(activity, R.id.pwd_phone_number, "13800000099");
        click(activity, R.id.reset_code);
        waitForDialog("用户不存在");
        // Moves the main looper's clock 61 seconds forward, so the countdown started by the
        // previous request finishes and the button resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Button codeButton = (Button) activity.findViewById(R.id.reset_code);
        assertEquals("重新获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());
        // Every later request gets answer 1 until noServer is called.
        answerAlways("1");
        click(activity, R.id.reset_code);
        waitForDialog("参数错误");
        // An empty code is refused on the screen with a toast.
        submit(activity, "", "new", "new");
        waitForToast("验证码输入错误");
        // Mismatched new passwords give both a toast and a dialog.
        submit(activity, "123456", "new", "other");
        waitForToast("新密码输入错误");
        assertEquals("两次输出的新密码不同，请重新输入", dialogText());
        // The form passes its own checks here, and the server's forced answer 1 ends in the
        // failure toast.
        submit(activity, "123456", "new", "new");
        waitForToast("新密码设置失败");
        noServer();
        submit(activity, "123456", "new", "new");
        waitForToast(activity.getString(R.string.com_internet_error));
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }
}
