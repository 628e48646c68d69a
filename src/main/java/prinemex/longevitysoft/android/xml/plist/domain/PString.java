package prinemex.longevitysoft.android.xml.plist.domain;

/**
 * A string element; the text is kept as written, white space included.
 */
public class PString extends PListObject {

    private final String value;

    public PString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
