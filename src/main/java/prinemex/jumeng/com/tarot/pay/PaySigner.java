/*
 * Computes the MD5 signature of a WeChat Pay request from its parameters. createSign joins the
 * usable pairs in the map's sorted key order, then appends the merchant key. md5Encode hashes that
 * text in the given charset and turns the digest into lower-case hex, which createSign
 * upper-cases.
 */
package prinemex.jumeng.com.tarot.pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;

/**
 * Signs a WeChat Pay request: the non-empty parameters in key order as k=v joined by &, then
 * "&key=" and the merchant API key, MD5 in upper-case hex.
 */
public class PaySigner {

	// 商户平台设置的API密钥
	private static final String API_KEY = "YOUR_WECHAT_PAY_API_KEY";

	public static String createSign(String characterEncoding, SortedMap<Object, Object> parameters) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
			Object k = entry.getKey();
			Object v = entry.getValue();
			// Null or empty values and the sign and key entries are skipped, so a map that already
			// holds its sign yields the same result; for example {a=1, b=, sign=X} gives
			// "a=1&key=" followed by the API key.
			if (v != null && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
				sb.append(k).append("=").append(v).append("&");
			}
		}
		sb.append("key=").append(API_KEY);
		return md5Encode(sb.toString(), characterEncoding).toUpperCase();
	}

	private static String md5Encode(String origin, String charsetname) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes;
			// A null or empty charset falls back to the platform's default encoding; an unknown
			// charset name surfaces as an IllegalArgumentException.
			if (charsetname == null || "".equals(charsetname)) {
				bytes = md.digest(origin.getBytes());
			} else {
				bytes = md.digest(origin.getBytes(charsetname));
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes each byte non-negative and %02x pads it to two digits,
				// so -1 gives "ff" and 10 gives "0a"; a 16-byte MD5 digest therefore yields 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
