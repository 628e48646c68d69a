package prinemex.jumeng.com.tarot.login;

import android.widget.Toast;

import prinemex.jumeng.com.tarot.R;

class ThirdLoginActivity$LoginCallback$ToastErrorRunnable implements Runnable {

	final ThirdLoginActivity$LoginCallback callback;
	@Override
	public void run() {
		Toast.makeText(callback.activity.getActivity(),R.string.com_internet_error,Toast.LENGTH_LONG).show();
	}
	ThirdLoginActivity$LoginCallback$ToastErrorRunnable(ThirdLoginActivity$LoginCallback callback){
		this.callback=callback;
	}
}
