package prinemex.jumeng.com.tarot.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import prinemex.jumeng.com.tarot.base.WeChatPayActivity;

/**
 * WeChat opens this screen with the result of a payment; the result goes on as a broadcast to the
 * paying screen (WeChatPayActivity), which reads the VIP state again. A log-in answer (which WeChat
 * brings to WXEntryActivity) goes on with its code to the log-in screen (ThirdLoginActivity).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	// 下单时的随机串，由WeChatPayActivity设置
	public static String payNonceStr;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(WeChatPayActivity.PayResultBroadcastReceiver.ACTION_PAY_VIP);
			intent.putExtra("errCode", resp.errCode);
			intent.putExtra("errStr", resp.errStr);
			intent.putExtra("nonceStr", payNonceStr);
			sendBroadcast(intent);
			finish();
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			Intent intent = new Intent("com.example.wechat.code");
			intent.putExtra("WXEntryActivity", ((SendAuth.Resp) resp).code);
			intent.putExtra("state", ((SendAuth.Resp) resp).state);
			sendBroadcast(intent);
			finish();
		}
	}
}
