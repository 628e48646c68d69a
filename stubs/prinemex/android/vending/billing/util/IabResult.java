// Stand-in for the Google Play in-app billing helper's IabResult (result of a billing call); not the real library.
package prinemex.android.vending.billing.util;

/**
 * The outcome of a billing call: a response code of {@link IabHelper} and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
