package prinemex.longevitysoft.android.xml.plist.domain;

/**
 * A false element.
 */
public class PFalse extends PListObject {
}
