/*
 * Names of the plist XML elements as string constants, plus a separator string.
 */
package prinemex.longevitysoft.android.xml.plist;

public class PListTags {

    public static final String SEPARATOR = "|";
    public static final String TAG_PLIST = "plist";
    public static final String TAG_DICT = "dict";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_KEY = "key";
    public static final String TAG_INTEGER = "integer";
    public static final String TAG_STRING = "string";
    public static final String TAG_REAL = "real";
    public static final String TAG_DATE = "date";
    /**
     * Plist writes booleans as empty true and false elements, so these are element names.
     */
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    /**
     * In plist, the data element holds base64-encoded bytes.
     */
    public static final String TAG_DATA = "data";

}
