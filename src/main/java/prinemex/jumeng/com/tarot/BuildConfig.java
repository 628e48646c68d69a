package prinemex.jumeng.com.tarot;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "prinemex.jumeng.com.tarot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "3.5.5";
  public static final boolean ENABLED = false;
}
