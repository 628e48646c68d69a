package prinemex.jumeng.com.tarot.base;

import android.content.Intent;

import prinemex.android.vending.billing.util.IabHelper;
import prinemex.android.vending.billing.util.IabResult;
import prinemex.android.vending.billing.util.Purchase;
import prinemex.jumeng.com.tarot.util.Logger;

/**
 * Google Play billing for the google channel: set up by initGoogleChannel, then buying one item,
 * looking for an item that was bought and not used yet, and consuming an item once it is used.
 * Off the google channel nothing is set up and every purchase fails at once.
 */
public class GooglePayActivity extends BaseActivity {

    private static final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_KEY";

    private static final int REQUEST_GOOGLE_PAY = 10001;

    private IabHelper mIabHelper;

    // The item of the last purchase, which searchProduct looks for.
    private String mBuyingSku;

    @Override
    protected void initGoogleChannel() {
        super.initGoogleChannel();
        if (googleChannel && mIabHelper == null) {
            mIabHelper = new IabHelper(this, GOOGLE_PLAY_KEY);
            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Logger.logMessage("谷歌支付 -> 初始化 -> " + result);
                }
            });
        }
    }

    private boolean isBillingReady() {
        return mIabHelper != null && mIabHelper.isSetupDone();
    }

    /**
     * Bought, or bought before and not consumed yet (response 7, item already owned).
     */
    protected boolean isBuySuccess(IabResult result) {
        return result != null && (result.isSuccess()
                || result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
    }

    /**
     * Buys sku through Google Play; listener gets the outcome. Without billing set up it gets a
     * failure at once.
     */
    protected void buyQianByGooglePay(String sku, IabHelper.OnPurchaseFinishedListener listener) {
        mBuyingSku = sku;
        if (!isBillingReady()) {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Google Play billing is not set up."), null);
            return;
        }
        mIabHelper.launchPurchaseFlow(this, sku, REQUEST_GOOGLE_PAY, listener);
    }

    /**
     * Looks for the item of the last purchase among the bought, not consumed items; a found one
     * goes to searchChouQainSuccess.
     */
    protected void searchProduct() {
        if (!isBillingReady() || mBuyingSku == null) {
            Logger.logMessage("谷歌支付 -> 无法查询商品");
            return;
        }
        mIabHelper.queryPurchaseAsync(mBuyingSku, new IabHelper.OnQueryPurchaseFinishedListener() {
            @Override
            public void onQueryPurchaseFinished(IabResult result, Purchase purchase) {
                Logger.logMessage("谷歌支付 -> 查询商品 -> " + result + " -> " + purchase);
                if (result.isSuccess()) {
                    searchChouQainSuccess(purchase);
                }
            }
        });
    }

    /**
     * An item was found bought and not consumed (or purchase is null: none). Screens that sell an
     * item override this to deliver it; here it is only logged, so nothing is consumed unused.
     */
    protected void searchChouQainSuccess(Purchase purchase) {
        Logger.logMessage("谷歌支付 -> 已购买未使用的商品 -> " + purchase);
    }

    /**
     * Uses up a delivered item so that it can be bought again.
     */
    protected void consumeProduct(Purchase purchase) {
        if (!isBillingReady()) {
            Logger.logMessage("谷歌支付 -> 无法消耗商品 -> " + purchase);
            return;
        }
        mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Logger.logMessage("谷歌支付 -> 消耗商品 -> " + result + " -> " + purchase);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIabHelper == null || !mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
        super.onDestroy();
    }
}
