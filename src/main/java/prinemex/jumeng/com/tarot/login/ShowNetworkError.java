/*
 * Runnable that LoginCallback.onFailure posts to the UI thread to show the network error message
 * on the login screen.
 */
package prinemex.jumeng.com.tarot.login;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;

class ShowNetworkError implements Runnable {
	
	final LoginCallback loginCallback;
	ShowNetworkError(final LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}
	
	@Override
	public void run() {
		AppUtils.showMessage(loginCallback.loginActivity.getActivity(), loginCallback.loginActivity.getString(R.string.com_internet_error));
	}

}
