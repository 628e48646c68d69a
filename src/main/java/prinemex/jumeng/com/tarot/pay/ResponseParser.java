package prinemex.jumeng.com.tarot.pay;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Reads the server's WeChat Pay order answer (&lt;xml&gt; with one child per field) into a map of
 * field name to text.
 */
public class ResponseParser {

	/**
	 * @return null when there is no answer; throws when the answer is not readable XML.
	 */
	public static Map<String, String> parseXml(String strxml) throws JDOMException, IOException {
		if (strxml == null || "".equals(strxml.trim())) {
			return null;
		}
		Map<String, String> m = new HashMap<String, String>();
		SAXBuilder builder = new SAXBuilder();
		Document doc = builder.build(new StringReader(strxml.trim()));
		Element root = doc.getRootElement();
		List<Element> list = root.getChildren();
		for (Element e : list) {
			m.put(e.getName(), e.getTextNormalize());
		}
		return m;
	}
}
