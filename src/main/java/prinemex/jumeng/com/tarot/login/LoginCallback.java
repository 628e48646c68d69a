/*
 * OkHttp callback for a login request. It dismisses the wait dialog, then passes the reply body to
 * ShowLoginResult through the activity's handler, or reports a failure through ShowNetworkError on
 * the UI thread. It keeps the credentials so a successful login can save them.
 */
package prinemex.jumeng.com.tarot.login;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class LoginCallback implements Callback {

	final BaseLoginActivity loginActivity;
	final String username;
	final String password;

	LoginCallback(BaseLoginActivity loginActivity, final String username, final String password) {
		this.loginActivity = loginActivity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		loginActivity.dismissWaitDialog();
		e.printStackTrace();
		loginActivity.runOnUiThread(new ShowNetworkError(this));
	}
	
	@Override
	public void onResponse(Call call, Response response) throws IOException {
		loginActivity.dismissWaitDialog();
		// Read on OkHttp's background thread; the body can be read only once, so the string is
		// captured and handed to the posted runnable.
		String result = response.body().string();
		loginActivity.handler.post(new ShowLoginResult(this, result));
	}
}
