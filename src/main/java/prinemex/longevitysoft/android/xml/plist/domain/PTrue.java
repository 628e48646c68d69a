package prinemex.longevitysoft.android.xml.plist.domain;

/**
 * A true element.
 */
public class PTrue extends PListObject {
}
