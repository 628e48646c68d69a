// Small working replacement for Alipay's PayResult helper: reads the answer of PayTask (resultStatus, result).
package lib.common.app.base.core;

import java.util.Map;

/**
 * The answer of an Alipay payment as PayTask.payV2 gives it. resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
