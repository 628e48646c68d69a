package prinemex.jumeng.com.tarot.login;

import android.content.Intent;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.util.LoginSession;
import prinemex.jumeng.com.tarot.data.AppDataStore;

class ThirdLoginActivity$LoginCallback$LoginResultRunnable implements Runnable {
	final ThirdLoginActivity$LoginCallback callback;
	@Override
	public void run() {
		 if (AppUtils.isEqual("0", result)) {// 登录成功
			 AppUtils.showMessage(callback.activity.getActivity(), callback.activity.getString(R.string.login_success));
			 LoginSession.refresh();
			 callback.activity.saveUser(callback.username, callback.password);
			 ThirdLoginActivity.requestVipInfo(callback.activity, callback.username, callback.password);
			 callback.activity.setResult(1, new Intent());// 登陆更新上信息
			 callback.activity.goToMain();
			 AppDataStore.getInstance().reload();
		 } else if (AppUtils.isEqual("1", result)) {// 参数分错
			 AppUtils.showMessage(callback.activity.getActivity(), callback.activity.getString(R.string.com_paramer_error));
		 } else if (AppUtils.isEqual("2", result)) {// 数据库错误
			 AppUtils.showMessage(callback.activity.getActivity(), callback.activity.getString(R.string.com_db_error));
		 }
	}
	ThirdLoginActivity$LoginCallback$LoginResultRunnable(ThirdLoginActivity$LoginCallback callback, String string){
		this.callback=callback;
		this.result = string;
	}
	final String result;

	}
