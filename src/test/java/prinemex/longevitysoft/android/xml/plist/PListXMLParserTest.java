/*
 * Parses one inline plist document with the library's parser and handler and checks what the
 * resulting Dict and PArray tree returns. The document nests dicts inside an array under a dict
 * key. It also holds an escaped entity, a literal backslash-n, an integer with spaces around it,
 * true and false elements, an empty string and a key placed after the array.
 */
package prinemex.longevitysoft.android.xml.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;
import prinemex.longevitysoft.android.xml.plist.domain.PFalse;
import prinemex.longevitysoft.android.xml.plist.domain.PTrue;

/** The plist reader on the shapes the data files use: dicts in arrays in a dict, strings, integers, true and false. */
@RunWith(RobolectricTestRunner.class)
public class PListXMLParserTest {

    /**
     * The Java escape puts a backslash and an n into the XML, which must come back as those two
     * characters rather than a newline, while &amp; must come back as &.
     */
    private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
            + "  <key>Items</key>\n  <array>\n"
            + "    <dict><key>Title</key><string>认识 &amp; 塔罗\\n</string><key>index</key><integer> 21 </integer>"
            + "<key>isTitle</key><true/><key>empty</key><string></string>"
            + "<key>cards</key><array><dict><key>x</key><string>-1.5</string></dict></array></dict>\n"
            + "    <dict><key>isTitle</key><false/></dict>\n"
            + "  </array>\n  <key>after</key><string>last</string>\n</dict>\n</plist>";

    @Test
    public void readsTheShapesTheDataUses() {
        Dict root = parse(DOC);
        PArray items = root.getConfigurationArray("Items");
        assertEquals(2, items.size());
        Dict first = (Dict) items.get(0);
        assertEquals("认识 & 塔罗\\n", first.getConfiguration("Title").getValue());
        // The integer element has spaces around 21, so this check shows that the read value is
        // trimmed before it becomes a number.
        assertEquals(21, first.getConfigurationInteger("index").getValue());
        assertTrue(first.getConfigurationObject("isTitle") instanceof PTrue);
        assertEquals("", first.getConfiguration("empty").getValue());
        assertEquals("-1.5", ((Dict) first.getConfigurationArray("cards").get(0)).getConfiguration("x").getValue());
        assertTrue(((Dict) items.get(1)).getConfigurationObject("isTitle") instanceof PFalse);
        // A key that the dict does not have gives null from getConfigurationArray.
        assertNull(((Dict) items.get(1)).getConfigurationArray("cards"));
        assertEquals("last", root.getConfiguration("after").getValue());
    }

    private static Dict parse(String xml) {
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        parser.parse(xml);
        // The parsed tree is read from the handler, not from the parser; here its root element is
        // the top-level dict.
        return (Dict) handler.getPList().getRootElement();
    }
}
