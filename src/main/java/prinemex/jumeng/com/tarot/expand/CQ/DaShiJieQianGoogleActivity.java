/*
 * Abstract base that runs the Google Play purchase for a slip interpretation and, once bought,
 * uploads the question. The subclass supplies the fallback payment through payByAZF and the
 * paid-state UI through setPaySuccess. buyJieQianByGooglePay stores the name, slip index and
 * question, then starts the purchase. purchaseFinishedListener then re-queries owned items on
 * response 7, uploads on success, or offers the fallback dialog. The upload runs a GET on a worker
 * thread and returns to the main thread through mHandler. There, a reply equal to the order id
 * consumes the purchase, calls setPaySuccess and records the payment.
 */
package prinemex.jumeng.com.tarot.expand.CQ;

import android.net.Uri;

import prinemex.android.vending.billing.util.IabHelper;
import prinemex.android.vending.billing.util.IabResult;
import prinemex.android.vending.billing.util.Purchase;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.GooglePayActivity;
import prinemex.jumeng.com.tarot.data.AppDataStore;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.ui.DialogView;
import lib.common.app.base.core.net.HttpUtils;

/**
 * 抽签 - Google Play 支付
 */
public abstract class DaShiJieQianGoogleActivity extends GooglePayActivity {
    /**
     * Set only by buyJieQianByGooglePay. searchChouQainSuccess skips the upload while any of them
     * is null.
     */
    private String mName;
    private String mQianIndex;
    private String mQuestion;

    /**
     * Compared ignoring case in every SKU check below.
     */
    public static final String GoogleSKU_Qian = "cn.jumenapp.tarot.chouqian";
    private IabHelper.OnPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Logger.logMessage("谷歌支付 -> 签文支付 -> " + result + " -> " + info);
            // Response 7 is tested before the info check, so that case always re-queries. Any
            // result that isBuySuccess rejects, or a success with null info, opens the fallback
            // dialog.
            if (isBuySuccess(result) && result.getResponse() == 7) {
                // 已拥有该商品 -> 重新查询
                searchProduct();
            } else if (isBuySuccess(result) && info != null) {
                Logger.logMessage("谷歌支付 -> 签文购买成功 -> " + info.toString());
                sendBuySuccess(result, info);
            } else {
                showSelectAliZF();
            }
        }
    };

    /**
     * 如果异常切换到支付宝
     */
    protected abstract void payByAZF();

    protected abstract void setPaySuccess();

    private static String orderId;

    @Override
    protected void searchChouQainSuccess(Purchase purchase) {
        // Needs a purchase and all three stored values. Without them it only logs, so no upload
        // happens.
        if (purchase == null || mName == null || mQianIndex == null || mQuestion == null) {
            Logger.logMessage("购买到的商品信息为空 ： Purchase == null");
        } else {
            // 购买到的商品是抽签
            String sku = purchase.getSku();
            if (sku != null && sku.equalsIgnoreCase(GoogleSKU_Qian)) {
                Logger.logMessage("谷歌支付 -> 购买到的商品是抽签 -> 上传抽签内容");
                uploadQianDetail(purchase.getOrderId(), mQianIndex, mQuestion, purchase);
            }
        }
    }

    /**
     * Google Play 购买成功处理
     */
    private void sendBuySuccess(IabResult result, Purchase info) {
        // Purchases of any other SKU are ignored here.
        if (info.getSku().equalsIgnoreCase(GoogleSKU_Qian)) {
            // 上传签文内容
            uploadQianDetail(info.getOrderId(), mQianIndex, mQuestion, info);
        }
    }

    private void showErrorDialog() {
    }

    private void showSelectAliZF() {
        DialogView dialogView = DialogView.createWithMessage(this, getString(R.string.goole_pay_qian_failure));
        dialogView.show();
        // Confirming the dialog hands control to the subclass's payByAZF.
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                payByAZF();
            }
        });
    }

    /**
     * The parameter mQuestion shadows the field, which is why this. is needed.
     */
    protected void buyJieQianByGooglePay(String name, String qianIndex, String mQuestion) {
        this.mName = name;
        this.mQianIndex = qianIndex;
        this.mQuestion = mQuestion;
        buyQianByGooglePay(GoogleSKU_Qian, purchaseFinishedListener);
    }

    /**
     * 上传签文内容详情
     */
    private void uploadQianDetail(final String oid, final String qianIndex, final String question, final Purchase info) {
        // The SKU is checked again so that only this product ever triggers an upload and its wait
        // dialog.
        if (info != null) {
            String sku = info.getSku();
            if (sku != null && sku.equalsIgnoreCase(GoogleSKU_Qian)) {
                // 上传购买内容
                showWaitDialog(getString(R.string.qian_uploading));
                Runnable orderRun = new Runnable() {
                    @Override
                    public void run() {
                        // The username comes fresh from UserManager rather than from mName. Only
                        // the question is URI-encoded.
                        String paramsStr = "username=" + UserManager.getInstance().getUsername()
                                + "&orderId=" + oid
                                + "&qianindex=" + qianIndex
                                + "&question=" + Uri.encode(question);
                        String url = AppConfig.getServer() + "/TarotWeb/googleQian";
                        String result = HttpUtils.get(url, paramsStr);
                        // The reply is handed to uploadQianResult, which posts back to mHandler
                        // before touching any views.
                        uploadQianResult(result, oid, info);
                    }
                };
                Thread thread = new Thread(orderRun);
                thread.start();
            }
        }
    }

    private void uploadQianResult(final String result, final String orderId, final Purchase info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                // Payment counts only when the server reply equals the order id ignoring case. For
                // example, order "GPA.1" with reply "gpa.1" passes, while a null reply fails.
                if (result == null || orderId == null || !orderId.equalsIgnoreCase(result)) {
                    // 支付异常
                    showErrorDialog();
                } else {
                    // 支付成功
                    consumeProduct(info);
                    // The paid state is recorded with a fixed amount of "20.00" and the same
                    // product id as the other payment route.
                    setPaySuccess();
                    AppDataStore.getInstance().savePay("GooglePay", "com.tan.jian.pay.qian", orderId, "20.00");
                }
            }
        });
    }
}
