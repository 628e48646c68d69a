/*
 * Loads a text asset whose file name is held in a string resource, then decrypts it. readAsset
 * reads the whole file as UTF-8, and readDecrypted passes that text through StringCipher.
 */
package prinemex.jumeng.com.tarot.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import prinemex.jumeng.com.tarot.MainApplication;

public class AssetUtil {

    private static final String KEY ="YOUR_ASSET_KEY";
    /**
     * If decryption throws, the exception is printed and the undecrypted asset text is returned
     * instead.
     */
    public final static String readDecrypted(int pathResId){
        String content =readAsset(pathResId);
        try {
            content = new StringCipher(KEY,"utf-8").decrypt(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * The argument is a string resource id naming the asset, not the asset path itself. After a
     * read error, whatever bytes arrived before it are returned, possibly none.
     */
    private final static String readAsset(int pathResId) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = MainApplication.getInstance().getResources().getAssets().open(MainApplication.getInstance().getResources().getString(pathResId));
            byte buf[] = new byte[4096];
            int length = 0;
            // Reads 4096-byte chunks until read returns -1. The finally block closes the stream
            // whether or not an error occurred.
            while ((length = is.read(buf)) != -1) {
                content.write(buf, 0, length);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decoded once at the end, so a UTF-8 character split across two reads stays whole.
        return new String(content.toByteArray(), StandardCharsets.UTF_8);
    }
}
