package prinemex.jumeng.com.tarot.util;

import java.security.GeneralSecurityException;

/**
 * This build carries no decoder for asset text: decrypt always throws, and AssetUtil then uses the
 * asset text as it is (the data files are plain text).
 */
public class StringCipher {

    public StringCipher(String key, String charset) {
    }

    public String decrypt(String content) throws GeneralSecurityException {
        throw new GeneralSecurityException("no decoder in this build: the asset text is plain");
    }
}
