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
	public void onFailure(Call arg0, IOException arg1) {
		loginActivity.dismissWaitDialog();
		arg1.printStackTrace();
		loginActivity.runOnUiThread(new ShowNetworkError(this));
	}
	
	@Override
	public void onResponse(Call arg0, Response arg1) throws IOException {
		loginActivity.dismissWaitDialog();
		String response = arg1.body().string();
		loginActivity.handler.post(new ShowLoginResult(this, response));
	}
}
