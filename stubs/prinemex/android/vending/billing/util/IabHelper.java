// Stand-in for the Google Play in-app billing helper IabHelper; not the real library: Google Play is never reached, nothing is ever bought.
package prinemex.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Billing helper as the app uses it: set up, buy an item, look for an owned item, consume it.
 * Setup succeeds, but every purchase fails (Google Play billing is not available here), no item
 * is ever owned and nothing can be consumed. Listeners are called on the main thread, after the
 * call returns, as Google Play's answers would come.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Called when setup has finished. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Called when a purchase has finished: info is the purchase, or null when it failed. */
    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Called when the look-up of an owned item has finished: purchase is null when it is not owned. */
    public interface OnQueryPurchaseFinishedListener {
        void onQueryPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Called when consuming a purchase has finished. */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone = false;
    private boolean mDisposed = false;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        if (listener != null) {
            final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "billing ready");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(result);
                }
            });
        }
    }

    public boolean isSetupDone() {
        return mSetupDone && !mDisposed;
    }

    /** Starts buying sku. Here it always fails: billing is not available. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener) {
        final IabResult result;
        if (!isSetupDone()) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "billing is not ready");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not available: " + sku);
        }
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabPurchaseFinished(result, null);
                }
            });
        }
    }

    /**
     * To be called from the activity's onActivityResult. Returns true when the result belonged to
     * a purchase flow; no purchase flow is ever opened here, so it returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Looks for an owned (bought, not consumed) sku: none is ever owned. */
    public void queryPurchaseAsync(final String sku, final OnQueryPurchaseFinishedListener listener) {
        final IabResult result = isSetupDone()
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Query successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_ERROR, "billing is not ready");
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryPurchaseFinished(result, null);
                }
            });
        }
    }

    /** Consumes a bought item so it can be bought again: nothing was bought here, so it fails. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                "Item not owned.");
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, result);
                }
            });
        }
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
