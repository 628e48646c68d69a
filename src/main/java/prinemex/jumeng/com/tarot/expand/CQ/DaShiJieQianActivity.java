/*
 * Shows a fortune slip passed in through the intent and lets a logged-in user pay to send a
 * question about it for interpretation. A button click opens an input dialog. The question then
 * goes to sendJieQianContent, which uses the parent's Google Play purchase on the Google channel
 * and otherwise posts the question to the server for an order string that PayTask pays on a worker
 * thread. The pay result returns on the main thread through mAliPayHander. On status "9000" it
 * reports the order, records it locally and locks the button through setPaySuccess. payByAZF lets
 * the parent fall back to the same server and PayTask path after a Google Play failure, reusing
 * the stored mQuestion.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import lib.common.app.base.core.PayResult;
import lib.common.app.base.core.net.HttpUtils;

import org.json.JSONObject;

import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.jumeng.com.tarot.util.FontLoader;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.data.AppDataStore;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.login.LoginActivity;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.ui.InputDialog;

/**
 *  大师解签页
 */

public class DaShiJieQianActivity extends DaShiJieQianGoogleActivity {
    /**
     * Intent extra key under which the caller must put a Serializable QianData. onCreate, initView
     * and payByAZF all dereference the slip without a null check, so the extra is required.
     */
    public static final String JieQianContent = "JieQian";

    /**
     * Read once in initData, then used for the title, the four verse columns, the story text and
     * the slip index sent with every order.
     */
    private QianData mSelectQianData = null;

    private Typeface fontFace;

    private Button btnJieQian;

    /**
     * Last question typed into the input dialog, kept so payByAZF can resend it when the parent
     * falls back from Google Play. It stays null until the user submits one.
     */
    private String mQuestion = null;

    /**
     * Message.what tag that marks PayTask results so mAliPayHander can tell them from any other
     * message.
     */
    private static final int ALi_Qian_Pay_Flag = 2;
    /**
     * Created during construction on the main thread, so handleMessage runs there. This is why the
     * worker thread in sendQianContentToServlet hands the pay result here instead of touching
     * views itself.
     */
    private Handler mAliPayHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the wait dialog for every message, including ones with an unknown what.
            dismissWaitDialog();
            switch (msg.what) {
                case ALi_Qian_Pay_Flag: {
                    // msg.obj is the Map returned by payV2 in sendQianContentToServlet.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    boolean b = TextUtils.equals(resultStatus, "9000");
                    // On success the order is reported and saved before the button is locked and
                    // the user is told. Any other status only shows the failure message, and the
                    // button stays clickable.
                    if (b) {
                        // 支付成功
                        sendBuySuccess(resultInfo);
                        setPaySuccess();
                        AppUtils.showMessage(getActivity(), getString(R.string.buy_success));
                    } else {
                        AppUtils.showMessage(getActivity(), getString(R.string.buy_fale));
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Expects the result JSON to hold a nested "alipay_trade_app_pay_response" object with
     * out_trade_no, app_id and total_amount. Any exception here, including the one from a missing
     * nested object, is only printed, and then nothing is reported, saved or counted.
     */
    private void sendBuySuccess(String resultInfo) {
        try {
            JSONObject jsonObject = new JSONObject(resultInfo);
            JSONObject json = jsonObject.optJSONObject("alipay_trade_app_pay_response");
            String orderId = json.optString("out_trade_no");
            String appId = json.optString("app_id");
            String totalmount = json.optString("total_amount");
            sendPaySuccess(orderId, appId, totalmount);
            // The local record uses the same product id as the Google Play path, so both payment
            // routes are stored under one key.
            AppDataStore.getInstance().savePay("AliPay", "com.tan.jian.pay.qian",
                    orderId, totalmount);
            Analytics.sendEvent("CQ_Step_7_SendQianSuccess");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the paid order with a GET on a new thread. The response is only logged, so a failed
     * report is neither shown to the user nor retried.
     */
    private void sendPaySuccess(final String orderId, final String appId, final String totalmount) {
        Runnable payRun = new Runnable() {
            @Override
            public void run() {
                // For example, user "amy", order "A1", app "x" and amount "20.00" give
                // "username=amy&key=A1&appid=x&totalmount=20.00".
                String paramsStr = "username=" + UserManager.getInstance().getUsername() + "&key=" + orderId
                        + "&appid=" + appId + "&totalmount=" + totalmount;
                String url = AppConfig.getServer() + "/TarotWeb/androidqianpay";
                String result = HttpUtils.get(url, paramsStr);
                Logger.logMessage(getString(R.string.send_jieqian_buy_success) + result);
            }
        };
        Thread thread = new Thread(payRun);
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The Google channel is set up first, and initData must run before
        // initView and setQianTitle because both read mSelectQianData.
        super.onCreate(savedInstanceState);
        // google支付初始化
        initGoogleChannel();
        setContentView(R.layout.layout_dashi_jieqian);
        initData();
        initView();
        // 显示签的典故
        setQianTitle(mSelectQianData.getDiangu());
        Analytics.sendEvent("CQ_JieQian");
        Analytics.sendEvent("CQ_Step_5_QianDetail");
    }

    @Override
    protected void onResume() {
        // Re-attaches the click listener and clears the interpretation text on every resume, for
        // example on return from LoginActivity.
        this.resetView();
        super.onResume();
    }

    @Override
    protected void payByAZF() {
        String qianIndex = mSelectQianData.getIndexStr();
        sendQianContentToServlet(UserManager.getInstance().getUsername(), qianIndex, mQuestion);
    }

    private void initData() {
        fontFace = FontLoader.load();
        mSelectQianData = (QianData)getIntent().getSerializableExtra(JieQianContent);
    }

    private void initView() {
        String title = mSelectQianData.getIndexStr() + ":" + mSelectQianData.getJiXiong();
        setTitle(title);
        String[] qianContent = mSelectQianData.getQianContent();
        // getQianContent always returns four entries (some may be empty), so indexes 0 to 3 always
        // exist.
        setQianContent(qianContent[0], qianContent[1], qianContent[2], qianContent[3]);
        this.resetView();
    }

    @Override
    protected void resetView() {
        // The button is looked up again on each call because resetView runs from both initView and
        // onResume.
        btnJieQian = (Button) findViewById(R.id.btn_more_detail);
        btnJieQian.setTypeface(fontFace);
        setJieQianContent("");

        btnJieQian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check happens before the dialog opens. sendJieQianContent later checks
                // the username a second time.
                if (UserManager.getInstance().isLogin()) {
                    showJieQianDialog();
                } else {
                    AppUtils.showMessage(getActivity(), getString(R.string.loing_tip));
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });
        super.resetView();
    }

    @Override
    protected void setPaySuccess() {
        // Removing the listener stops a second purchase until resetView attaches it again.
        btnJieQian.setOnClickListener(null);
        btnJieQian.setText(getString(R.string.qian_jieqian_ing));
        DialogView dialogView = DialogView.createWithMessage(getActivity(), getString(R.string.qian_jieqian_pay_success));
        dialogView.show();
    }

    private void setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(title);
        textView.setTypeface(fontFace);
    }

    private void setJieQianContent(String jieqian) {
        TextView textView = (TextView) findViewById(R.id.jieqian_all);
        textView.setText(jieqian);
        textView.setTypeface(fontFace);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void setQianContent(String text1, String text2, String text3, String text4) {
        setTextToTextView(text1, R.id.text1);
        setTextToTextView(text2, R.id.text2);
        setTextToTextView(text3, R.id.text3);
        setTextToTextView(text4, R.id.text4);
    }

    /**
     * Puts each character on its own line so the text reads down a column. For example, "ABC"
     * becomes "A\nB\nC\n", and empty text leaves the view empty. Splitting is by char, so a
     * surrogate pair would land on two lines.
     */
    private void setTextToTextView(String text, int id) {
        int max = text.length();
        TextView textView = (TextView) findViewById(id);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < max; i++) {
            sb.append(text.subSequence(i, i+1));
            sb.append("\n");
        }
        text = sb.toString();
        textView.setText(text);
        textView.setTypeface(fontFace);
    }

    private void setQianTitle(String title) {
        TextView textView = (TextView)findViewById(R.id.qian_jixiong);
        textView.setText(title);
        textView.setTypeface(fontFace);
    }

    private void showJieQianDialog() {
        Analytics.sendEvent("CQ_Step_6_SendToJieQianShi");
        InputDialog dialog = InputDialog.create(getActivity());
        dialog.setOnQuestionListener(new InputDialog.OnQuestionListener() {
            @Override
            public void onQuestion(String text) {
                // The question is stored before sending so that payByAZF can reuse it on a later
                // fallback.
                mQuestion = text;
                sendJieQianContent(text);
            }
        });
        dialog.show();
    }

    private void sendJieQianContent(String question) {
        String qianIndex = mSelectQianData.getIndexStr();
        // 判断是否登录，没登录就跳转到登录，登陆了就发送
        String name = UserManager.getInstance().getUsername();
        // A null or empty username sends the user to login instead of starting any payment.
        if (name == null || name.length() == 0) {
            AppUtils.showMessage(getActivity(), getString(R.string.login_regiest));
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginIntent);
        } else {
            // The channel flag alone decides the payment route.
            if (Analytics.isGoogleChannel()) {
                // Google Play
                buyJieQianByGooglePay(name, qianIndex, question);
            } else {
                // 支付宝
                sendQianContentToServlet(name, qianIndex, question);
            }
        }
    }

    private void sendQianContentToServlet(String name, String qianIndex, String question) {
        showWaitDialog();
        // Name and question are URI-encoded and qianIndex is appended as is. For example, the
        // question "a b" is sent as "a%20b".
        final String paramsStr = "username=" + Uri.encode(name) + "&qianIndex=" + qianIndex + "&question=" + Uri.encode(question);
        Runnable orderRun = new Runnable() {
            @Override
            public void run() {
                String url = AppConfig.getServer() + "/TarotWeb//uploadqian";
                // The POST response body is passed straight to payV2 as the order string.
                String result = HttpUtils.post(url, paramsStr);
                Logger.logMessage(getString(R.string.com_pay_order) + result);
                dismissWaitDialog();
                PayTask alipay = new PayTask(getActivity());
                // payV2 blocks until the user leaves the pay screen, which is why this runs off
                // the main thread. Passing true shows its loading view.
                Map<String, String> payMap = alipay.payV2(result, true);
                Message msg = new Message();
                msg.what = ALi_Qian_Pay_Flag;
                msg.obj = payMap;
                mAliPayHander.sendMessage(msg);
            }
        };
        Thread thread = new Thread(orderRun);
        thread.start();
    }
}
