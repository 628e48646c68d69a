/*
 * Collects an array's values in the order they are added, and get and size read them back by
 * position.
 */
package prinemex.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

/**
 * An array element: its values in file order.
 */
public class PArray extends PListObject {

    private final ArrayList<PListObject> items = new ArrayList<PListObject>();

    public void add(PListObject value) {
        items.add(value);
    }

    /**
     * Throws IndexOutOfBoundsException for an index below 0 or at or past size().
     */
    public PListObject get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
