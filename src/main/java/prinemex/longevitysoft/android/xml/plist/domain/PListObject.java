package prinemex.longevitysoft.android.xml.plist.domain;

/**
 * A value of a property list: a Dict, PArray, PString, PInteger, PTrue or PFalse.
 */
public abstract class PListObject {
}
