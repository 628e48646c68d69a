/*
 * Acts on the server's log-in code on the UI thread. On "0" it records the log-in time, saves the
 * account, requests the VIP info, sets the result for the calling screen, opens the main screen
 * and reloads the app data. On "1" or "2" it shows a parameter error or a database error.
 */
package prinemex.jumeng.com.tarot.login;

import android.app.Activity;
import android.content.Intent;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.util.LoginSession;
import prinemex.jumeng.com.tarot.data.AppDataStore;

class ThirdLoginResultRunnable implements Runnable {
	final ThirdLoginCallback callback;
	@Override
	public void run() {
		 // The comparison is exact, so any other reply, an unknown code included, falls through
		 // every branch and shows nothing.
		 if (AppUtils.isEqual("0", result)) {// 登录成功
			 AppUtils.showMessage(callback.activity.getActivity(), callback.activity.getString(R.string.login_success));
			 LoginSession.refresh();
			 callback.activity.saveUser(callback.username, callback.password);
			 ThirdLoginActivity.requestVipInfo(callback.activity, callback.username, callback.password);
			 callback.activity.setResult(Activity.RESULT_FIRST_USER, new Intent());// 登陆更新上信息
			 callback.activity.goToMain();
			 AppDataStore.getInstance().reload();
		 } else if (AppUtils.isEqual("1", result)) {// 参数分错
			 AppUtils.showMessage(callback.activity.getActivity(), callback.activity.getString(R.string.com_paramer_error));
		 } else if (AppUtils.isEqual("2", result)) {// 数据库错误
			 AppUtils.showMessage(callback.activity.getActivity(), callback.activity.getString(R.string.com_db_error));
		 }
	}
	ThirdLoginResultRunnable(ThirdLoginCallback callback, String result){
		this.callback=callback;
		this.result = result;
	}
	/**
	 * The server's reply text as the callback received it; it is set in the constructor before the
	 * runnable is posted.
	 */
	final String result;

	}
