/*
 * Shows the network-error toast for a failed log-in request; ThirdLoginCallback runs it on the UI
 * thread.
 */
package prinemex.jumeng.com.tarot.login;

import android.widget.Toast;

import prinemex.jumeng.com.tarot.R;

class ThirdLoginErrorRunnable implements Runnable {

	final ThirdLoginCallback callback;
	@Override
	public void run() {
		Toast.makeText(callback.activity.getActivity(),R.string.com_internet_error,Toast.LENGTH_LONG).show();
	}
	ThirdLoginErrorRunnable(ThirdLoginCallback callback){
		this.callback=callback;
	}
}
