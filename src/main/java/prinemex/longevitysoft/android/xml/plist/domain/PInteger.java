/*
 * Wraps one int read from an integer element, and the value cannot change after construction.
 */
package prinemex.longevitysoft.android.xml.plist.domain;

/**
 * An integer element.
 */
public class PInteger extends PListObject {

    private final int value;

    public PInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
