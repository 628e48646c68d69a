/*
 * Builds the WeChat pay entry screen under Robolectric with an empty intent and checks that it
 * finishes at once. It then passes a pay response to onResp and checks that it is rebroadcast with
 * the pay-VIP action. The broadcast must carry the error code, the error text and the static
 * payNonceStr as nonceStr.
 */
package prinemex.jumeng.com.tarot.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import prinemex.jumeng.com.tarot.base.WeChatPayActivity;

/** WeChat's pay answer goes on as the pay-result broadcast; an intent not from WeChat closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payAnswerIsBroadcast() {
        // payNonceStr is static, so it is set before the screen is built; the broadcast must hand
        // this same value back as nonceStr.
        WXPayEntryActivity.payNonceStr = "0123456789abcdef0123456789abcdef";
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());

        PayResp resp = new PayResp();
        // A nonzero cancel code is used so that the 0 default of getIntExtra cannot make the
        // errCode check pass by chance.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancel";
        activity.onResp(resp);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals(WeChatPayActivity.PayResultBroadcastReceiver.ACTION_PAY_VIP, result.getAction());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result.getIntExtra("errCode", 0));
        assertEquals("cancel", result.getStringExtra("errStr"));
        assertEquals(WXPayEntryActivity.payNonceStr, result.getStringExtra("nonceStr"));
    }
}
