package prinemex.longevitysoft.android.xml.plist.domain;

/**
 * A parsed property list document: the single value inside its plist element.
 */
public class PList {

    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
