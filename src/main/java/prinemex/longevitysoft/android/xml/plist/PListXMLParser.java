package prinemex.longevitysoft.android.xml.plist;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a property list document into the PList held by its PListXMLHandler.
 */
public class PListXMLParser extends BaseXMLParser {

    /**
     * Throws IllegalStateException when no PListXMLHandler has been set; builds a fresh SAX parser
     * for every document.
     */
    @Override
    public void parse(String xml) throws IllegalStateException {
        DefaultHandler handler = getHandler();
        if (!(handler instanceof PListXMLHandler)) {
            throw new IllegalStateException("handler must be a PListXMLHandler");
        }
        initParser();
        super.parse(xml);
    }
}
