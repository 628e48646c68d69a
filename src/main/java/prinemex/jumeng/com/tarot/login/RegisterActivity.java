/*
 * Validates a phone number and a twice-entered password, hashes the password, and posts both as a
 * form to the server's register endpoint with OkHttp, showing a wait dialog until the asynchronous
 * call returns. Clicks flow from the listener to submitRegistration, which stops on bad input,
 * then to registerUser, whose callbacks hand UI work back to the main thread. A reply of 0 records
 * the phone and hashed password in UserManager and closes the screen; 1, -1 and any other reply
 * each get their own toast and analytics event.
 */
package prinemex.jumeng.com.tarot.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.Logger;

public class RegisterActivity extends BaseActivity {

    private String getInputText(int resId) {
        EditText inputField = (EditText) findViewById(resId);
        return inputField.getText().toString().trim().replace(" ", "");
    }

    private void registerUser(final String phone, final String password) {
        // The parameters travel in the POST body, not in the query string after this trailing '?'.
        String registerUrl = AppConfig.getServer() + "/TarotServelt/register?";
        String formBody = "username=";
        // Only the phone goes through Uri.encode; the password value arrives from
        // submitRegistration already hashed by Analytics.md5.
        formBody = formBody + Uri.encode(phone);
        String passwordParam = "&password=";
        passwordParam = passwordParam + password;

        OkHttpClient okHttpClient = new OkHttpClient();
        // The finished body has the form username=<encoded phone>&password=<hash>.
        formBody = formBody + passwordParam;

        showWaitDialog("注册中...");

        Request request = new Request.Builder().url(registerUrl)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody)).build();

        // enqueue runs the request off the main thread, so both callbacks below run on a
        // background thread; that is why toasts are posted back through runOnUiThread or
        // uiHandler.
        final Call call = okHttpClient.newCall(request);

        Logger.logMessage("URL : " + registerUrl);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException exception) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(RegisterActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                });
                Analytics.sendUmengEvent("User_Register_Failed", "file_kley", "net error");
                dismissWaitDialog();
            }

            @Override
            public void onResponse(Call finishedCall, Response response) throws IOException {
                dismissWaitDialog();
                // body().string() reads the whole reply and can be consumed only once; it is kept
                // in a final local so the posted Runnable can use it.
                final String body = response.body().string();

                Logger.logMessage("Regist Back : " + body);

                uiHandler.post(new Runnable() {
                    public void run() {
                        // Each status is accepted both bare and wrapped in double quotes, e.g. 0
                        // or "0", so a JSON-encoded string reply matches too.
                        if (body.equalsIgnoreCase("0") || body.equalsIgnoreCase("\"0\"")) {
                            //注册成功
                            Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                            // The phone and hashed password go through both the save and set
                            // methods of UserManager, and the VIP cache flag is set, before
                            // finish() leaves the screen.
                            UserManager.getInstance().savePhone(phone);
                            UserManager.getInstance().savePassword(password);
                            UserManager.getInstance().setPhone(phone);
                            UserManager.getInstance().setPassword(password);
                            UserManager.getInstance().setVipCache(true);
                            Analytics.sendUmengEvent("User_Register_Success", "regiest", phone);
                            finish();
                        } else if (body.equalsIgnoreCase("1") || body.equalsIgnoreCase("\"1\"")) {
                            //用户已经存在
                            Toast.makeText(RegisterActivity.this, "用户已经存在，请选择登录", Toast.LENGTH_LONG).show();
                            Analytics.sendUmengEvent("User_Register_Failed", "file_kley", "1");
                        } else if (body.equalsIgnoreCase("-1") || body.equalsIgnoreCase("\"-1\"")) {
                            //用户输入错误
                            Analytics.sendUmengEvent("User_Register_Failed", "file_kley", "-1");
                            Toast.makeText(RegisterActivity.this, "输入错误，请检查输入是否合法", Toast.LENGTH_LONG).show();
                        } else {
                            //服务器错误
                            Analytics.sendUmengEvent("User_Register_Failed", "file_kley", "else");
                            Toast.makeText(RegisterActivity.this, "服务器错误，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private void submitRegistration() {
        String phone = getInputText(R.id.register_phone_number);
        // Requires at least ten characters after spaces are removed, one more than the login
        // screen's nine-character check.
        if (phone.length() < 10) {
            Toast.makeText(RegisterActivity.this, getString(R.string.login_error_phone), Toast.LENGTH_LONG)
                    .show();
        } else {
            String passwordOne = getInputText(R.id.register_password_one);
            String passwordTwo = getInputText(R.id.register_password_two);
            // An empty first password is rejected before the match check, so two empty fields
            // never count as matching.
            if (passwordOne.length() <= 0) {
                Toast.makeText(RegisterActivity.this, getString(R.string.login_password_error),
                        Toast.LENGTH_LONG).show();
            } else if (!passwordOne.equals(passwordTwo)) {
                Toast.makeText(RegisterActivity.this,
                        getString(R.string.login_password_not_same), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(RegisterActivity.this, getString(R.string.regiest_ing),
                        Toast.LENGTH_LONG).show();
                // Only the hashed password is passed on; the plain text never reaches
                // registerUser.
                String md5Pwd = Analytics.md5(passwordOne);
                registerUser(phone, md5Pwd);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so Runnables posted from the
     * network callback run there.
     */
    private Handler uiHandler = new Handler();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.register_login:
                    // 回到登录界面中
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                case R.id.register_ok:
                    // 提交注册信息
                    submitRegistration();
                    break;
                default:
                    break;

            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);

        findViewById(R.id.register_login).setOnClickListener(clickListener);
        findViewById(R.id.register_ok).setOnClickListener(clickListener);
    }
}
