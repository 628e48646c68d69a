// Stand-in for the Google Play in-app billing helper's Purchase (one bought item); not the real library.
package prinemex.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play describes it: a JSON text (orderId, productId, ...) and its signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mSku;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
