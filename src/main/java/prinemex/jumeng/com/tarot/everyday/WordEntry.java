/*
 * Holds one quote with its writer and builds the quote list from a plist read through
 * AssetUtil.readDecrypted. loadWords parses that document, takes the array under "words" and
 * appends one entry per dict, reading its "word" and "writer" strings.
 */
package prinemex.jumeng.com.tarot.everyday;

import android.os.Handler;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AssetUtil;
import prinemex.longevitysoft.android.xml.plist.PListXMLHandler;
import prinemex.longevitysoft.android.xml.plist.PListXMLParser;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;

public class WordEntry {

    private String word;

    private String writer;

    public WordEntry(String word, String writer) {
        super();
        this.word = word;
        this.writer = writer;
    }

    /**
     * Appends to the given list instead of replacing it; handler is not used here. A parse
     * IllegalStateException is printed, and loading then goes on with whatever the plist handler
     * holds.
     */
    public static void loadWords(ArrayList<WordEntry> items, Handler handler) {
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler plistHandler = new PListXMLHandler();
        parser.setHandler(plistHandler);
        try {
            parser.parse(AssetUtil.readDecrypted(R.string.words_file));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Dict rootDict = (Dict) plistHandler.getPList().getRootElement();
        PArray groupArray = rootDict.getConfigurationArray("words");
        for (int i = 0; i < groupArray.size(); i++) {
            Dict entryDict = (Dict) groupArray.get(i);
            // Each dict needs both keys; entries keep the array order, which DayFragment indexes
            // by day of month.
            WordEntry entry = new WordEntry(entryDict.getConfiguration("word").getValue(), entryDict.getConfiguration("writer").getValue());
            items.add(entry);
        }
    }

    public String getWord() {
        return word;
    }

    public String getWriter() {
        return writer;
    }
}
