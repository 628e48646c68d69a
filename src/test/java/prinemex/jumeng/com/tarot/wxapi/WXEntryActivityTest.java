/*
 * Builds the WeChat entry screen under Robolectric with an empty intent and checks that it
 * finishes at once. It then passes a log-in response to onResp and checks that the response is
 * sent out as a broadcast that carries its code.
 */
package prinemex.jumeng.com.tarot.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat's log-in answer goes on with its code to the log-in screen's receiver. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void logInAnswerIsBroadcastWithItsCode() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "021Abc";
        activity.onResp(resp);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The answer is taken as the last broadcast the application recorded, so any broadcast
        // sent during setup does not affect the check.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("com.example.wechat.code", answer.getAction());
        assertEquals("021Abc", answer.getStringExtra("WXEntryActivity"));
    }
}
