/*
 * Base for SAX parsers. It holds the DefaultHandler that receives events and a SAXParser made by
 * initParser. parse wraps the string in a StringReader and feeds it to that parser with the
 * current handler, so setHandler and initParser must both run first. SAX and IO errors are logged
 * and not rethrown, so callers go on to read whatever the handler collected. The shared buffer is
 * only used to build log tags.
 */
package prinemex.longevitysoft.android.xml.plist;

import android.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import prinemex.longevitysoft.android.util.TextBuilder;

public abstract class BaseXMLParser {
    private DefaultHandler handler;

    public static final String TAG = "BaseXMLParser";

    protected TextBuilder buffer = new TextBuilder();

    public DefaultHandler getHandler() {
        return handler;
    }

    public void parse(String xml) {
        try {
            Reader reader = new StringReader(xml);
            InputSource is = new InputSource(reader);
            parser.parse(is, getHandler());
        } catch (SAXException e) {
            // The tag is built in the shared buffer, which is cleared first so that earlier text
            // does not leak in.
            Log.e(buffer.clearAndGet().append(TAG).append("#parse").toString(), "SAXException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(buffer.clearAndGet().append(TAG).append("#parse").toString(), "IOException");
            e.printStackTrace();
        }
    }

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    protected SAXParserFactory factory;
    protected SAXParser parser;

    /**
     * The factory is made once and reused, while each call makes a new parser. If that fails, the
     * previous parser field is left as it was.
     */
    public void initParser() {
        if (factory == null)
            factory = SAXParserFactory.newInstance();
        try {
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            Log.e(buffer.clearAndGet().append(TAG).append("#parse").toString(), "ParserConfigurationException");
            e.printStackTrace();
        } catch (SAXException e) {
            Log.e(buffer.clearAndGet().append(TAG).append("#parse").toString(), "SAXException");
            e.printStackTrace();
        }
    }
}
