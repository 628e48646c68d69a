// Stand-in for the Alipay SDK's PayTask; not the real SDK: Alipay is never reached and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order through Alipay. Here no Alipay app or service is reachable, so every payment ends
 * unpaid, as when the user leaves the payment: resultStatus 6001 and an empty result.
 */
public class PayTask {
    private static final String STATUS_CANCELED = "6001";
    private static final String MEMO_CANCELED = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /** Answers as a map with the keys resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", STATUS_CANCELED);
        answer.put("memo", MEMO_CANCELED);
        answer.put("result", "");
        return answer;
    }
}
