package prinemex.jumeng.com.tarot.util;

import java.security.GeneralSecurityException;

/**
 * Holds a key and a charset for asset text, but this build carries no decoder: decrypt always
 * throws, and AssetUtil then uses the asset text as it is (the data files are plain text).
 */
public class StringCipher {

    private final String key;

    private final String charset;

    public StringCipher(String key, String charset) {
        this.key = key;
        this.charset = charset;
    }

    public String decrypt(String content) throws GeneralSecurityException {
        throw new GeneralSecurityException("no decoder in this build: the asset text is plain");
    }
}
