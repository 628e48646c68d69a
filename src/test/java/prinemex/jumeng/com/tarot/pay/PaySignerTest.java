/*
 * Checks PaySigner.createSign and ResponseParser.parseXml directly, without Robolectric. The
 * expected signature is rebuilt by hand from the parameters that are neither empty nor null. They
 * are taken in key order, joined as key=value with "&", and followed by "&key=" and the key. The
 * result is hashed with MD5 and written as 32 upper-case hex digits.
 */
package prinemex.jumeng.com.tarot.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.jdom2.JDOMException;
import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** WeChat Pay rules: the order XML is read field by field; the request is signed over its sorted parameters. */
public class PaySignerTest {

    @Test
    public void signsSortedNonEmptyParametersWithKey() throws Exception {
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("timestamp", "1700000000");
        params.put("appid", "wxapp");
        params.put("noncestr", "abc");
        params.put("package", "Sign=WXPay");
        params.put("partnerid", "");
        params.put("prepayid", null);
        String signed = "appid=wxapp&noncestr=abc&package=Sign=WXPay&timestamp=1700000000&key=YOUR_WECHAT_PAY_API_KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        // %032X keeps leading zeros, so the result always has 32 characters.
        String expected = String.format("%032X", new BigInteger(1, md5));
        assertEquals(expected, PaySigner.createSign("UTF-8", params));
        // A "sign" entry is left out of the signed string, so the result does not change.
        params.put("sign", "ignored");
        assertEquals(expected, PaySigner.createSign("UTF-8", params));
    }

    @Test
    public void readsOrderXmlAndRejectsOthers() throws Exception {
        Map<String, String> order = ResponseParser.parseXml(
                "<xml><appid><![CDATA[wxapp]]></appid><prepay_id> wx123 </prepay_id></xml>");
        assertEquals("wxapp", order.get("appid"));
        assertEquals("wx123", order.get("prepay_id"));
        // Blank input gives null rather than an exception, while text that is not XML throws
        // JDOMException.
        assertNull(ResponseParser.parseXml(" "));
        try {
            ResponseParser.parseXml("server error");
            fail();
        } catch (JDOMException expected) {
        }
    }
}
