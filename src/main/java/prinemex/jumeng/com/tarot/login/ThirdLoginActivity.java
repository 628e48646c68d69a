/*
 * Lets the user sign in with QQ or WeChat and passes the resulting openid to the app's own server.
 * A tap on either button starts the platform SDK. QQ answers through qqListener once
 * onActivityResult forwards the result. WeChat answers with a broadcast caught by
 * WeChatCodeReceiver, and requestAccessToken trades its code for an openid. Both paths end in
 * requestThirdLogin, which sends the openid and platform name to the thirdlogin endpoint and hands
 * the reply to ThirdLoginCallback; onCreate must run first because it builds tencentApi and wxApi.
 */
package prinemex.jumeng.com.tarot.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.data.UserManager;

public class ThirdLoginActivity extends BaseLoginActivity {

	private static final String logTag = "ThirdLoginActivity";
	/**
	 * A broadcast sender must hold this permission before the receiver registered in
	 * registerWxReceiver accepts its code.
	 */
	private static final String WECHAT_CODE_PERMISSION = "prinemex.jumeng.com.tarot.permission.WECHAT_CODE";
	/**
	 * Set as the state of each WeChat auth request and checked in WeChatCodeReceiver, so a
	 * broadcast carrying another state is ignored.
	 */
	private static final String WECHAT_STATE = "diandi_wx_login";
	private IWXAPI wxApi;
	private Tencent tencentApi;
	/**
	 * Stays null until the first WeChat login; onDestroy unregisters it only when it is set.
	 */
	private WeChatCodeReceiver wxReceiver =null;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each button first checks that its client app is installed; if it is not, a dialog
			// asks for another method.
			if (v.getId() == R.id.login_qq) {// qq登陆
				if (tencentApi.isQQInstalled(getActivity())) {
					loginQQ();
				} else {
					showDialog("未安装QQ，无法授权登录,请选择其他登录方式");
				}
			} else if (v.getId() == R.id.login_wechat) {// weichat登陆
				if (wxApi.isWXAppInstalled()) {
					loginWeChat();
				} else {
					showDialog("未安装WeChat，无法授权登录,请选择其他登录方式");
				}
			}
		}
	};

	/**
	 * Receives the QQ login result once onActivityResult hands it to the Tencent SDK, and every
	 * branch closes the wait dialog opened in loginQQ.
	 */
	private IUiListener qqListener = new IUiListener() {

		@Override
		public void onCancel() {
			dismissWaitDialog();
			Toast.makeText(ThirdLoginActivity.this,
					getString(R.string.login_cancel), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Object response) {
			dismissWaitDialog();
			if (response == null) {
				AppUtils.showMessage(getActivity(),
						getString(R.string.login_fale));
				return;
			}
			try {
				JSONObject json = (JSONObject) response;
				int ret = json.getInt("ret");
				// Only a ret of 0 proceeds; any other value, a missing key or a response that is
				// not a JSONObject ends in the same failure message.
				if (ret == 0) {
					String openid = json.getString("openid");
					requestThirdLogin(openid,"QQ");
				} else {
					AppUtils.showMessage(getActivity(),
							getString(R.string.login_fale));
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showMessage(getActivity(),
						getString(R.string.login_fale));
			}
		}

		@Override
		public void onError(UiError error) {
			dismissWaitDialog();
			AppUtils.showMessage(getActivity(),
					getString(R.string.login_fale));
		}

	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both SDK clients are built here, before any button can be tapped, because the click
		// listener calls them without a null check.
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		regToWX();
	}

	/**
	 * Exchanges the WeChat authorization code for the user's openid, then continues with the same
	 * server login that the QQ path uses.
	 */
	private void requestAccessToken(String code) {

		OkHttpClient client = new OkHttpClient();
		String appid = "YOUR_WECHAT_APP_ID";
		String secret = "YOUR_WECHAT_APP_SECRET";
		StringBuilder paramsurl=new StringBuilder();
		// The code parameter starts with an ampersand so that it joins the query string after the
		// secret.
		paramsurl.append("&code=").append(code);
		
		final Request request = new Request.Builder()
		        .url(("https://api.weixin.qq.com/sns/oauth2/access_token?")+
					("appid="+appid+"&secret="+secret+paramsurl+"&grant_type=authorization_code"))
		        .build();
		Call call=client.newCall(request);
		call.enqueue(new Callback() {
		    @Override
		    public void onFailure(Call call, IOException e) {
	    		// OkHttp calls back on a worker thread, so the message and the follow-up login are
	    		// posted to the UI thread.
	    		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppUtils.showMessage(getActivity(), getString(R.string.com_internet_error));
					}
				});
		    }

		    @Override
		    public void onResponse(Call call, Response response) throws IOException {
		        // The body is read on the worker thread; only the resulting string crosses to the
		        // UI thread.
		        final String str = response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonobject=new JSONObject(str);
							// A reply without openid, such as an error object, throws and shows
							// the user-info failure message.
							String openid=jsonobject.getString("openid");
							requestThirdLogin(openid,"WeChat");
						} catch (Exception e) {
							e.printStackTrace();
							AppUtils.showMessage(MainApplication.getInstance(),getString(R.string.login_user_info_faile));
						}
					}
				});
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding the result to the Tencent SDK is what makes qqListener fire after the QQ
		// screen returns.
		if (tencentApi != null) {
			tencentApi.onActivityResult(requestCode, resultCode, data);
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqListener);
		}
	}

	// Lets the login callback classes reach the private vip query.
	static void requestVipInfo(ThirdLoginActivity activity, String userid, String pwd) {
		activity.queryVipInfo(userid, pwd);
	}

	private void queryVipInfo(String userid, String pwd) {
		// Does nothing unless UserManager reports a logged-in user; the request uses that user's
		// stored name, and the reply is only logged.
		if(!UserManager.getInstance().isLogin()){
			return;
		}
		OkHttpClient client = new OkHttpClient();
		StringBuilder paramsurl=new StringBuilder();
		paramsurl.append("username=").append(UserManager.getInstance().getUserName());
		final Request request = new Request.Builder()
		        .url(AppConfig.getServer() + "/TarotWeb/"+("vipinfo?")+
					("" + paramsurl))
		        .build();
		Call call=client.newCall(request);
		Logger.logMessage(request.toString());
		call.enqueue(new Callback() {
		    @Override
		    public void onFailure(Call call, IOException e) {
		    	Logger.logMessage(e.getMessage());
		    }

		    @Override
		    public void onResponse(Call call, Response response) throws IOException {
		        String str = response.body().string();
				Logger.logMessage(str);
			}
		});
		}
	@Override
	protected void onDestroy() {
		if (wxReceiver != null)
			unregisterReceiver(wxReceiver);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Listeners are rebound on every resume; initView skips binding when the QQ view is
		// absent.
		initView();
		super.onResume();
	}

	private void registerWxReceiver() {
		// Keeps the same receiver from being registered twice when the WeChat button is tapped
		// again.
		if (wxReceiver != null) {
			return;
		}
		wxReceiver = new WeChatCodeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.wechat.code");
		// Only senders holding the app's own signature permission (the app itself) reach it.
		registerReceiver(wxReceiver, filter, WECHAT_CODE_PERMISSION, null);
	}


	private void loginQQ() {
		this.showWaitDialog(getString(R.string.login_author_info));
		tencentApi.login(this, "all", qqListener);
	}

	private void loginWeChat() {
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(getActivity(),
					getString(R.string.login_no_wechat),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The receiver is registered before the request is sent, so the code broadcast has a
		// listener when it arrives.
		registerWxReceiver();
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = WECHAT_STATE;
		wxApi.sendReq(req);
	}

	private void initView() {// 初始化视图，绑定事件
		View imgQq = findViewById(R.id.login_qq);
		View weichat = findViewById(R.id.login_wechat);
		if (imgQq != null) {
			imgQq.setOnClickListener(clickListener);
			weichat.setOnClickListener(clickListener);
		}

	}

	private void regToWX() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	protected View.OnClickListener openMainListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts the main screen only if it is not already running, and closes this screen in
			// either case.
			if(!TaortActivity.isRunning){
				Intent intent = new Intent(getActivity(), TaortActivity.class);
				startActivity(intent);
			}
			ThirdLoginActivity.this.finish();
		}
	};

	protected void requestThirdLogin(String openid,String platform){
		this.showWaitDialog(getString(R.string.login_regiest_ing));
		OkHttpClient client = new OkHttpClient();
		// The openid is sent as the username and the platform name as the password. For example,
		// openid abc from QQ gives username=abc&password=QQ.
		String thirdname = "username=" +openid ;
		String thirdpass = "&password=" + platform;
		final Request request = new Request.Builder()
		        .url(AppConfig.getServer() + "/TarotWeb/"+("thirdlogin?")+
		        		(thirdname+ thirdpass)
		        		)
		        .build();
		Call call=client.newCall(request);
		Logger.logMessage("Third Login : " + request.toString());
		// The callback receives this activity, the openid and the platform so that it can act on
		// the server's answer.
		call.enqueue(new ThirdLoginCallback(this,openid,platform));
	
	}
	private class WeChatCodeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!WECHAT_STATE.equals(intent.getStringExtra("state"))) {
				return; // not the answer to this screen's request
			}
			// The authorization code is read from an extra whose key is the string
			// WXEntryActivity.
			String code = intent.getStringExtra("WXEntryActivity");
			requestAccessToken(code);
		}
	}

}
