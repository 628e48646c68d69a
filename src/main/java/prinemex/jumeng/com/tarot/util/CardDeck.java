/*
 * Builds the card data from the encrypted plist asset. loadTarotGroups decrypts and parses the
 * file, then walks the root "tarots" array. Each entry becomes a TarotSpread named by its "type",
 * with cards built from its "items" through parseTarot. getTarots builds the full list and returns
 * only the first group's cards.
 */
package prinemex.jumeng.com.tarot.util;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.TarotSpread;
import prinemex.longevitysoft.android.xml.plist.PListXMLHandler;
import prinemex.longevitysoft.android.xml.plist.PListXMLParser;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;
import prinemex.longevitysoft.android.xml.plist.domain.PList;

public class CardDeck {

    /**
     * Copies one plist dictionary into a new Tarot, one key per field. indexStr is the decimal
     * text of index, for example 7 becomes "7".
     */
    public static Tarot parseTarot(Dict item){
        Tarot card =new Tarot();
        card.index = item.getConfigurationInteger("index").getValue();
        card.indexStr = item.getConfigurationInteger("index").getValue()+"";
        card.bgImage = item.getConfiguration("bgimage").getValue();
        card.englishName = item.getConfiguration("englishname").getValue();
        card.paiMain = item.getConfiguration("explanation").getValue();
        card.bigImage = item.getConfiguration("foreimage").getValue();
        card.keyWords = item.getConfiguration("keys").getValue();
        card.chineseName = item.getConfiguration("name").getValue();
        card.zhengWei = item.getConfiguration("positive").getValue();
        card.niWei = item.getConfiguration("negative").getValue();
        card.jieShi = item.getConfiguration("story").getValue();
        return card;
    }

    /**
     * The cards of the first group, freshly parsed, so callers may change them freely.
     */
    public static ArrayList<Tarot> getTarots() {
        ArrayList<TarotSpread> groups = new ArrayList<TarotSpread>();
        loadTarotGroups(groups, null);
        // If parsing failed, groups stays empty and get(0) throws IndexOutOfBoundsException.
        return groups.get(0).getCards();
    }

    /**
     * Runs synchronously and appends to groups without clearing it, so calling it twice
     * duplicates every spread.
     */
    public static void loadTarotGroups(final ArrayList<TarotSpread> groups, final Handler handler) {
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler plistHandler = new PListXMLHandler();
        parser.setHandler(plistHandler);
        try {
            String content = AssetUtil.readDecrypted(R.string.tarot_file_name);
            parser.parse(content);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        PList plist = plistHandler.getPList();
        // A missing plist returns early and leaves groups as the caller passed it.
        if (plist == null) {
            Log.e("TAG", "All List == NULL");
            return;
        }
        Dict root = (Dict) plist.getRootElement();
        PArray zazhis = root.getConfigurationArray("tarots");
        // Spreads are appended in the plist's array order, and each spread's cards follow the
        // order of its "items".
        for (int d = 0; d < zazhis.size(); d++) {
            Dict z = (Dict) zazhis.get(d);
            String zaName = z.getConfiguration("type").getValue();
            PArray items = z.getConfigurationArray("items");
            TarotSpread spread = new TarotSpread();
            spread.setName(zaName);

            ArrayList<Tarot> cards = new ArrayList<Tarot>();
            for (int i = 0; i < items.size(); i++) {
                Dict item = (Dict) items.get(i);
                Tarot card=parseTarot(item);
                cards.add(card);
            }
            spread.setCards(cards);
            groups.add(spread);
        }

    }

}
