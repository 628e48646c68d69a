/*
 * Receives the answer to the OkHttp log-in request made for ThirdLoginActivity and hands the
 * outcome to the screen. A network failure posts ThirdLoginErrorRunnable to the UI thread. A reply
 * posts ThirdLoginResultRunnable, with the body text, to the activity's handler. The username and
 * password are kept here so the result step can save them.
 */
package prinemex.jumeng.com.tarot.login;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import prinemex.jumeng.com.tarot.util.Logger;

class ThirdLoginCallback implements Callback {
	final ThirdLoginActivity activity;
	final String password;
	final String username;

	@Override
	public void onFailure(Call call, IOException e) {
		activity.dismissWaitDialog();
		this.activity.runOnUiThread(new ThirdLoginErrorRunnable(this));
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		activity.dismissWaitDialog();
		// OkHttp calls this on a worker thread, so the UI work is posted to the handler rather
		// than done here; the body can be read only once.
		String result = response.body().string();
		Logger.logMessage("Third login back : " + result);
		this.activity.mHandler.post(new ThirdLoginResultRunnable(this,result));
	}
	ThirdLoginCallback(ThirdLoginActivity activity,String username,String password){
		this.activity=activity;
		this.username=username;
		this.password=password;
	}
}
