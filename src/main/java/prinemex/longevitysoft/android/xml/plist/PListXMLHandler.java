package prinemex.longevitysoft.android.xml.plist;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

import prinemex.longevitysoft.android.util.TextBuilder;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;
import prinemex.longevitysoft.android.xml.plist.domain.PFalse;
import prinemex.longevitysoft.android.xml.plist.domain.PInteger;
import prinemex.longevitysoft.android.xml.plist.domain.PList;
import prinemex.longevitysoft.android.xml.plist.domain.PListObject;
import prinemex.longevitysoft.android.xml.plist.domain.PString;
import prinemex.longevitysoft.android.xml.plist.domain.PTrue;

/**
 * SAX handler that builds a PList from the plist, dict, array, key, string, integer, true and
 * false elements. Elements of any other name are skipped together with their text.
 */
public class PListXMLHandler extends DefaultHandler {

    private PList pList;

    /** Text of the element being read; characters may arrive in several pieces. */
    private TextBuilder tempVal = new TextBuilder();

    /** The key read last; the next value inside a dict is stored under it. */
    private String key;

    /** Open dicts and arrays, innermost last. */
    private ArrayList<PListObject> stack = new ArrayList<PListObject>();

    public PList getPList() {
        return pList;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        pList = null;
        key = null;
        stack.clear();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        tempVal.getBuilder().append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tempVal.clearAndGet();
        if (qName.equals(PListTags.TAG_PLIST)) {
            pList = new PList();
        } else if (qName.equals(PListTags.TAG_DICT)) {
            Dict dict = new Dict();
            attach(dict);
            stack.add(dict);
        } else if (qName.equals(PListTags.TAG_ARRAY)) {
            PArray array = new PArray();
            attach(array);
            stack.add(array);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String text = tempVal.getBuilder().toString();
        if (qName.equals(PListTags.TAG_KEY)) {
            key = text.trim();
        } else if (qName.equals(PListTags.TAG_STRING)) {
            attach(new PString(text));
        } else if (qName.equals(PListTags.TAG_INTEGER)) {
            attach(new PInteger(Integer.parseInt(text.trim())));
        } else if (qName.equals(PListTags.TAG_TRUE)) {
            attach(new PTrue());
        } else if (qName.equals(PListTags.TAG_FALSE)) {
            attach(new PFalse());
        } else if (qName.equals(PListTags.TAG_DICT) || qName.equals(PListTags.TAG_ARRAY)) {
            stack.remove(stack.size() - 1);
        }
        tempVal.clearAndGet();
    }

    /**
     * Adds a value to the innermost open dict (under the last key) or array; with nothing open it
     * becomes the root element.
     */
    private void attach(PListObject value) {
        if (stack.isEmpty()) {
            if (pList == null) {
                pList = new PList();
            }
            pList.setRootElement(value);
        } else {
            PListObject parent = stack.get(stack.size() - 1);
            if (parent instanceof Dict) {
                ((Dict) parent).putConfig(key, value);
                key = null;
            } else {
                ((PArray) parent).add(value);
            }
        }
    }
}
