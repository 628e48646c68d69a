/*
 * Runs on the activity's handler once a login reply arrives. Code 0 shows success, saves the
 * credentials held by the callback, fetches VIP info and moves to the main screen. Code 4 reports
 * an unknown user and code 5 a wrong password. Any other reply shows nothing.
 */
package prinemex.jumeng.com.tarot.login;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;

class ShowLoginResult implements Runnable {

	final LoginCallback loginCallback;
	final String response;

	ShowLoginResult(final LoginCallback loginCallback, final String response) {
		this.loginCallback = loginCallback;
		this.response = response;
	}

	@Override
	public void run() {
		if (AppUtils.hasResultCode(response, 0)) {
			AppUtils.showMessage(loginCallback.loginActivity.getActivity(), loginCallback.loginActivity
					.getString(R.string.login_success));
			// Saving first matters: fetchVipInfo returns early unless the user is logged in, and
			// it reads the stored username.
			loginCallback.loginActivity.saveUser(loginCallback.username, loginCallback.password);
			loginCallback.loginActivity.fetchVipInfo();
			loginCallback.loginActivity.goToMain();
		} else {
			if (AppUtils.hasResultCode(response, 4)) {
				AppUtils.showMessage(loginCallback.loginActivity.getActivity(), loginCallback.loginActivity
						.getString(R.string.com_unknow_user));
			} else if (AppUtils.hasResultCode(response, 5)) {
				AppUtils.showMessage(loginCallback.loginActivity.getActivity(), loginCallback.loginActivity
						.getString(R.string.com_password_error));
			}
		}
	}
}
