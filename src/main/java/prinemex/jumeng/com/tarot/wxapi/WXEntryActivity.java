package prinemex.jumeng.com.tarot.wxapi;

/**
 * WeChat opens this screen with the answer to a log-in request (SendAuth); WXPayEntryActivity's
 * onResp sends its code on to the log-in screen (ThirdLoginActivity) and closes it.
 */
public class WXEntryActivity extends WXPayEntryActivity {
}
