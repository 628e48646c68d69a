/*
 * Models one row of the introduction list, either a section title or an expandable entry, and
 * parses them all from a plist read through AssetUtil.readDecrypted. loadItems reads the "Items"
 * array and copies each dict's keys onto the public fields, which IntrduceFragment reads directly;
 * expanded is the only field that fragment changes afterwards. getFormattedContent and getImageUrl
 * turn stored text and file names into what the list row displays.
 */
package prinemex.jumeng.com.tarot.intrduce;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AssetUtil;
import prinemex.longevitysoft.android.xml.plist.PListXMLHandler;
import prinemex.longevitysoft.android.xml.plist.PListXMLParser;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;
import prinemex.longevitysoft.android.xml.plist.domain.PTrue;

public class IntroItem {

    public boolean isTitle;

    public String title;

    public String subtitle;

    public String content;

    public String description;

    public String imageName;

    /**
     * UI state only, flipped on tap; it is not read from the plist, so each load starts collapsed.
     */
    public boolean expanded = false;

    public static ArrayList<IntroItem> loadItems() {
        final ArrayList<IntroItem> items = new ArrayList<>();
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        try {
            parser.parse(AssetUtil.readDecrypted(R.string.intrduce_file));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        final Dict rootDict = (Dict) handler.getPList().getRootElement();
        final PArray groupArray = rootDict.getConfigurationArray("Items");
        for (int i = 0; i < groupArray.size(); i++) {
            Dict entryDict = (Dict) groupArray.get(i);
            final IntroItem item = new IntroItem();
            item.title = entryDict.getConfiguration("Title").getValue();
            item.content = entryDict.getConfiguration("content").getValue();
            // The key is spelled "descirbe" and has to match the data file exactly.
            item.description = entryDict.getConfiguration("descirbe").getValue();
            item.imageName = entryDict.getConfiguration("image").getValue();
            item.subtitle = entryDict.getConfiguration("subTitle").getValue();
            // True only when the value is a PTrue element; anything else, including a null result,
            // gives false.
            item.isTitle = entryDict.getConfigurationObject("isTitle") instanceof PTrue;
            items.add(item);
        }
        return items;
    }

    public String getFormattedContent() {
        // Turns each backslash followed by n in the stored text into a real line break, so a
        // backslash-n pair between two words puts them on separate lines.
        return content.replace("\\n", "\n");
    }

    public String getImageUrl() {
        return "assets://icons/" + imageName;
    }

}
