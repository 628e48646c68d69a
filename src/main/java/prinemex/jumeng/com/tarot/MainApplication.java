/*
 * Performs process-wide setup. attachBaseContext installs MultiDex before anything else runs.
 * onCreate then stores a static reference, configures the shared image loader and starts the Umeng
 * and AVOS SDKs. Other code reaches the application through getInstance to read its preference
 * files. The rating flag lives in its own preference file, separate from the package-named one.
 */
package prinemex.jumeng.com.tarot;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends Application {
    public static final String RATE_KEY = "RATE";
    /**
     * Assigned in onCreate, so getInstance returns null for anything that calls it before the
     * application has been created.
     */
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * The app's own preference file (counters and small settings).
     */
    public SharedPreferences getPreferences() {
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    private static void initImageLoader(Context context) {
        // The disk cache holds 10 * 1024 * 1024 = 10,485,760 bytes, and file names are MD5 hashes
        // of the URIs. LIFO order serves the most recently requested image first. Five threads run
        // at priority 3, below the default of 5. Only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(10 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(5)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    private void initSdks() {
        // Umeng starts first, then AVOS. Crash reporting is enabled only after AVOS.initialize has
        // run.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_SECRET");
        AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
        AVAnalytics.enableCrashReport(this, true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here rather than in onCreate, because classes in secondary dex files may be
        // needed as soon as onCreate begins.
        MultiDex.install(this);
    }

    /**
     * Reads the file named "RATE" using the key "RATE", and returns false until setRated has been
     * called once.
     */
    public boolean isRated() {
        return getSharedPreferences(RATE_KEY, MODE_PRIVATE).getBoolean(RATE_KEY, false);
    }

    @SuppressLint("NewApi")
    public void setRated() {
        SharedPreferences.Editor editor = getSharedPreferences(RATE_KEY, MODE_PRIVATE).edit();
        editor.putBoolean(RATE_KEY, true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isRated returns true immediately afterwards.
        editor.apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so code reached during setup that calls getInstance gets
        // this object.
        instance = this;
        initImageLoader(this);
        initSdks();
    }
}
