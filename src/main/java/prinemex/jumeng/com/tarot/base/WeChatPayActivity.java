/*
 * Runs the WeChat payment flow on top of GooglePayActivity. onCreate registers the WeChat API and
 * a broadcast receiver, and onDestroy unregisters the receiver. A subclass calls
 * showWeChatPayDialg. Confirming that dialog runs askWeChatPayKey, which posts the user name and
 * package code to the server on a worker thread. It then hops back to the main thread through
 * mWeChatHandler, where askWeChatApp parses the XML reply and hands a signed PayReq to the WeChat
 * app. When an ACTION_PAY_VIP broadcast arrives, the receiver re-checks VIP status via
 * checkVipInfo on the UI thread.
 */
package prinemex.jumeng.com.tarot.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.common.app.base.core.net.HttpUtils;
import org.jdom2.JDOMException;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.pay.PaySigner;
import prinemex.jumeng.com.tarot.pay.ResponseParser;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.wxapi.WXPayEntryActivity;

public class WeChatPayActivity extends GooglePayActivity
{
    /**
     * Set in onCreate by regToWX; askWeChatApp relies on it being non-null.
     */
    private IWXAPI wxApi;

    private PayResultBroadcastReceiver mPayResultReceiver;

    private void askWeChatApp(String repStr)
    {
        try
        {
            Map<String, String> result = ResponseParser.parseXml(repStr);
            // A null parse result shows a network-error toast, and no payment request is sent.
            if (result == null)
            {
                Toast.makeText(this, getString(R.string.com_internet_error), Toast.LENGTH_LONG).show();
                return;
            }
            PayReq req = new PayReq();
            // Keeps the first 10 of the 13 millisecond digits, which gives whole seconds since the
            // epoch, e.g. "1234567890123" becomes "1234567890".
            String curTime = String.valueOf(System.currentTimeMillis()).toString().substring(0, 10);
            String appId = result.get("appid");
            String partnerId = result.get("mch_id");
            String prepayId = result.get("prepay_id");
            String nonceStr = result.get("nonce_str");
            // Published through WXPayEntryActivity's static field so that class can read the nonce
            // of this request.
            WXPayEntryActivity.payNonceStr = nonceStr;
            // TreeMap keeps the keys in ascending order for createSign. Each value here must equal
            // the matching req field below, or the signature will not match the request.
            SortedMap<Object, Object> params = new TreeMap<Object, Object>();
            params.put("appid", appId);
            params.put("partnerid", partnerId);
            params.put("prepayid", prepayId);
            params.put("package", "Sign=WXPay");
            params.put("noncestr", nonceStr);
            params.put("timestamp", curTime);
            String sign = PaySigner.createSign("UTF-8", params);
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = curTime;
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            wxApi.sendReq(req);
        } catch (JDOMException e)
        {
            e.printStackTrace();

        } catch (IOException e)
        {
            e.printStackTrace();

        }
    }

    private void getVIpInfoFromSever()
    {
        checkVipInfo();
    }

    private void regToWX()
    {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void registerPayResultReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PayResultBroadcastReceiver.ACTION_PAY_VIP);
        mPayResultReceiver = new PayResultBroadcastReceiver();
        registerReceiver(mPayResultReceiver, intentFilter);
    }

    /**
     * The no-arg Handler binds to the looper of the constructing thread, which is the main thread
     * for an activity, so posts run on the UI thread.
     */
    private Handler mWeChatHandler = new Handler();

    protected void askWeChatPayKey(final String taocan)
    {
        showWaitDialog(getString(R.string.com_get_pay_order_ing));
        Runnable payTask = new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the worker thread started below, because HttpUtils.post blocks on the
                // network.
                final String apiStr = AppConfig.getServer() + "/TarotWeb/wechatpaykey";
                final String parmStr = "username=" + UserManager.getInstance().getUserName() + "&" + "taocan=" + taocan;
                final String repStr = HttpUtils.post(apiStr, parmStr);
                // Dialogs and toasts must be touched on the main thread, so the reply is handed
                // back through mWeChatHandler.
                mWeChatHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        dismissWaitDialog();
                        askWeChatApp(repStr);
                    }
                });
            }
        };
        new Thread(payTask).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        regToWX();

        registerPayResultReceiver();
    }

    @Override
    protected void onDestroy()
    {
        // Guards against onDestroy running when registration never happened.
        if (mPayResultReceiver != null)
        {
            unregisterReceiver(mPayResultReceiver);
        }
        super.onDestroy();
    }

    protected void showWeChatPayDialg(final String taocan)
    {
        DialogView dialog = DialogView.createWithTitleAndTexts(this, getString(R.string.buy_by_wechat), getString(R.string.buy_by_wechat_detail), getString(R.string.com_cancel), getString(R.string.buy_pay_wechat));
        dialog.setSureListener(new DialogView.SureListener()
        {
            @Override
            public void onSure()
            {
                askWeChatPayKey(taocan);
            }
        });
        dialog.show();
    }

    /**
     * Inner, non-static, so onReceive can call the enclosing activity's methods.
     */
    public class PayResultBroadcastReceiver extends BroadcastReceiver
    {
        public static final String ACTION_PAY_VIP = "cn.jumenapp.tarot.payvip";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    getVIpInfoFromSever();
                }
            });
        }

    }

}
