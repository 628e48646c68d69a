package prinemex.jumeng.com.tarot.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

import prinemex.jumeng.com.tarot.MainApplication;

/**
 * The typeface of the lot (签) screens: the first font file found in the assets' fonts folder,
 * or the system serif face when the app ships none. Loaded once and shared.
 */
public class FontLoader {
    private static final String FONT_DIR = "fonts";
    private static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = load();
        }
        return typeface;
    }

    public static Typeface load() {
        AssetManager assets = MainApplication.getInstance().getAssets();
        try {
            String[] files = assets.list(FONT_DIR);
            if (files != null) {
                for (String file : files) {
                    String name = file.toLowerCase();
                    if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                        typeface = Typeface.createFromAsset(assets, FONT_DIR + "/" + file);
                        return typeface;
                    }
                }
            }
        } catch (IOException e) {
            Logger.logMessage("FontLoader : " + e.getMessage());
        }
        typeface = Typeface.SERIF;
        return typeface;
    }
}
