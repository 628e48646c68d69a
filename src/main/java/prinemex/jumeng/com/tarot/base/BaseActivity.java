package prinemex.jumeng.com.tarot.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.io.IOException;
import java.util.Map;

import lib.common.app.base.core.PayResult;
import lib.common.app.base.core.net.HttpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.AppDataStore;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.login.LoginActivity;
import prinemex.jumeng.com.tarot.taobao.ShopActivity;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.jumeng.com.tarot.vip.VIPInfoActivity;

/**
 * The parent of every screen: the back button, a wait dialog that any thread may show or close,
 * message dialogs, the way to the shop and to the VIP screen, buying a VIP package with Alipay and
 * re-reading the user's VIP state from the server.
 */
public class BaseActivity extends FragmentActivity {

    /** For the screens' own posts to the main thread. */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /** For the posts of this class and ZhanBuActivity to the main thread. */
    protected Handler mBaseHandler = new Handler(Looper.getMainLooper());

    /** Whether the app runs on the google channel; set by initGoogleChannel. */
    protected boolean googleChannel = false;

    private Dialog waitDialog;

    public Activity getActivity() {
        return this;
    }

    /**
     * The main screen's start: the back button if the layout has one, and the signed-in user's
     * VIP state read again from the server.
     */
    protected void initBase() {
        initBack();
        checkVipInfo();
    }

    /**
     * Redraws with the VIP state kept now, and again once the server has answered.
     */
    protected void refresh() {
        resetView();
        checkVipInfo();
    }

    /**
     * R.id.back, when the layout has it, closes the screen.
     */
    protected void initBack() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Screens that rebuild their views override this and call it last; the back button is bound
     * again to the rebuilt views.
     */
    protected void resetView() {
        initBack();
    }

    /** Reads the channel once; GooglePayActivity sets up Google Play billing on the google channel. */
    protected void initGoogleChannel() {
        googleChannel = Analytics.isGoogleChannel();
    }

    /** Runs r on the main thread: at once when called there, else posted. */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mBaseHandler.post(r);
        }
    }

    public void showWaitDialog() {
        showWaitDialog(getString(R.string.base_wait));
    }

    /**
     * One wait dialog per screen; a second call only changes its message. The back key does not
     * close it.
     */
    public void showWaitDialog(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (waitDialog == null) {
                    waitDialog = new Dialog(BaseActivity.this, R.style.transparent_dialog);
                    View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_wait, null);
                    waitDialog.setContentView(view);
                    waitDialog.setCancelable(false);
                    waitDialog.setCanceledOnTouchOutside(false);
                }
                TextView text = (TextView) waitDialog.findViewById(R.id.wait_message);
                text.setText(message);
                if (!waitDialog.isShowing()) {
                    waitDialog.show();
                }
            }
        });
    }

    /** May be called from any thread, also when no wait dialog shows. */
    public void dismissWaitDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /** A message with one sure button. */
    public void showDialog(String message) {
        DialogView dialog = DialogView.createWithMessage(this, message);
        dialog.show();
    }

    public void toShop() {
        Intent intent = new Intent(this, ShopActivity.class);
        startActivity(intent);
    }

    /**
     * Says that VIP is needed; its sure button opens the VIP screen.
     */
    public void showVipDialog() {
        DialogView dialog = DialogView.createWithTitleAndTexts(this, getString(R.string.join_vip),
                getString(R.string.base_vip_tip), getString(R.string.com_cancel), getString(R.string.base_vip_open));
        dialog.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(getActivity(), VIPInfoActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /** The VIP prompt of dialogs and fragments: the same as showVipDialog. */
    public void showVipPrompt() {
        showVipDialog();
    }

    /**
     * Buys the VIP package taocan (a Constant.VipPackage code) with Alipay. The user must be
     * signed in, since the order is made for the user name. The server answers the Alipay order;
     * when Alipay reports it paid, the VIP state is read again from the server, which alone
     * decides it.
     */
    public void useAliPayAndCheckUser(final String taocan) {
        if (!UserManager.getInstance().isLogin()) {
            AppUtils.showMessage(this, getString(R.string.login_regiest));
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        showWaitDialog(getString(R.string.com_get_pay_order_ing));
        final String params = "username=" + UserManager.getInstance().getUserName() + "&taocan=" + taocan;
        Runnable payRun = new Runnable() {
            @Override
            public void run() {
                String order = HttpUtils.post(AppConfig.getServer() + "/TarotWeb/alipayvip", params);
                dismissWaitDialog();
                if (order == null || order.trim().length() == 0) {
                    mBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(getActivity(), getString(R.string.base_pay_order_failure));
                        }
                    });
                    return;
                }
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> payMap = alipay.payV2(order, true);
                final PayResult payResult = new PayResult(payMap);
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAliPayResult(taocan, payResult);
                    }
                });
            }
        };
        new Thread(payRun).start();
    }

    /** resultStatus 9000 means paid. */
    private void onAliPayResult(String taocan, PayResult payResult) {
        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
            try {
                JSONObject json = new JSONObject(payResult.getResult())
                        .optJSONObject("alipay_trade_app_pay_response");
                AppDataStore.getInstance().savePay("AliPay", taocan,
                        json.optString("out_trade_no"), json.optString("total_amount"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.sendUmengEvent("Buy_Vip", "AliPay", taocan);
            AppUtils.showMessage(this, getString(R.string.buy_success));
            checkVipInfo();
        } else {
            AppUtils.showMessage(this, getString(R.string.buy_fale));
        }
    }

    /**
     * Asks the server's vipinfo for the signed-in user and keeps its answer in UserManager, then
     * redraws the screen. Nothing happens when no user is signed in.
     */
    protected void checkVipInfo() {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        String request = AppConfig.getServer() + "/TarotWeb/vipinfo?" + "username=" + UserManager.getInstance().getUserName();
        Request requestBuilder = new Request.Builder()
                .url(request)
                .build();
        client.newCall(requestBuilder).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logMessage("VipInfo failed : " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Logger.logMessage("VipInfo failed : " + response.code());
                    response.close();
                    return;
                }
                String result = response.body().string();
                UserManager.getInstance().setVipInfo(result);
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            resetView();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        mBaseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
