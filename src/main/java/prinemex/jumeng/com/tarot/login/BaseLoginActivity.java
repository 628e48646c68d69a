/*
 * Shared login plumbing for login screens. login posts credentials asynchronously, and
 * LoginCallback and ShowLoginResult handle the reply by saving the user, fetching VIP info and
 * moving to the main screen. The handler field lets the callback post UI work back to the thread
 * that created the activity. autoLogin replays stored credentials, and fetchVipInfo stores the raw
 * server reply in UserManager.
 */
package prinemex.jumeng.com.tarot.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.util.Logger;

public class BaseLoginActivity extends BaseActivity {

	/**
	 * Created during construction, so it is bound to that thread's looper; LoginCallback posts
	 * ShowLoginResult through it.
	 */
	Handler handler = new Handler();

	/**
	 * The username fills both the user name and the account. The logged-in flag is set last.
	 */
	protected void saveUser(String username, String password){
		UserManager.getInstance().setUserName(username);
		UserManager.getInstance().setPassword(password);
		UserManager.getInstance().setAccount(username);
		UserManager.getInstance().setLoggedIn(true);
	}
	
	/**
	 * show controls whether the wait dialog appears; LoginCallback dismisses it on both success
	 * and failure. Each call builds a new OkHttpClient.
	 */
	protected void login(String username, String password, boolean show){
		if (show) {
			showWaitDialog();
		}
		OkHttpClient client = new OkHttpClient();
		String urlStr = AppConfig.getServer() + "/TarotWeb/login?";
		
		// The username is URI-encoded into the form body.
		String nameParam = "username=" + Uri.encode(username);
		String passwordParam = "&password=" + password;	
		String formBody = nameParam + passwordParam;
		Request request = new Request.Builder()
		.url(urlStr)
		.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody))
		.build();
		
		Call call = client.newCall(request);
		call.enqueue(new LoginCallback(this, username, password));
	}
	
	/**
	 * Does nothing when already inside TaortActivity. Otherwise it starts the main screen only if
	 * one is not already running, and finishes this screen in both cases.
	 */
	protected void goToMain(){
		if (getActivity() instanceof TaortActivity) {
			return;
		} else {
			if (TaortActivity.isRunning) {
				
			} else {
				Intent intent = new Intent(getActivity(), TaortActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}
	
	public void autoLogin(boolean show) {
		String name = UserManager.getInstance().getUserName();
		String password = UserManager.getInstance().getPassword();
		// Sends no request if either stored credential is missing.
		if (name == null || password == null) {
			return;
		}
		login(name, password, show);
	}
	
	/**
	 * Sends a GET with the username in the query and only runs when logged in. A failure is
	 * ignored and leaves the previous VIP info in place. Any reply body, whatever its status, is
	 * stored.
	 */
	protected void fetchVipInfo() {
		if (!UserManager.getInstance().isLoggedIn()) {
			return;
		}
		OkHttpClient client = new OkHttpClient();
		String urlStr = AppConfig.getServer() + "/TarotWeb/vipinfo?";
		
		String nameParam = "username=" + UserManager.getInstance().getUserName();
		String passwordParam = "";
		String request = urlStr + (nameParam + passwordParam);
		Request requestBuilder = new Request.Builder()
		.url(request)
		.build();
		
		Call call = client.newCall(requestBuilder);
		call.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				UserManager.getInstance().setVipInfo(result);
				Logger.logMessage(result);
			}
		});
	}
}
