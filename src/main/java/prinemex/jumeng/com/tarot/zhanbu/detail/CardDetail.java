/*
 * Loads the reading texts for every card from an encrypted plist asset into a list of plain holder
 * objects. loadCards decrypts the asset through AssetUtil and hands the XML to a PListXMLParser
 * fitted with a PListXMLHandler. It then takes the parsed plist back out of that handler and walks
 * the root dictionary's "Cards" array. For each entry it copies the name and a positive and a
 * negative dictionary of four texts each into one CardDetail.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AssetUtil;
import prinemex.longevitysoft.android.xml.plist.PListXMLParser;
import prinemex.longevitysoft.android.xml.plist.PListXMLHandler;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;

/**
 * One card's name plus eight texts: a positive set and a negative set, each covering love, job,
 * study and yunshi.
 */
public class CardDetail {
    public String name;
    public String positiveLove, positiveJob, positiveStudy, positiveYunshi;
    public String negativeLove, negativeJob, negativeStudy, negativeYunshi;

    /**
     * A new list is built and the asset is parsed again on every call, and cards keep the order of
     * the plist array. An empty "Cards" array gives an empty list.
     */
    public static ArrayList<CardDetail> loadCards() {
        final ArrayList<CardDetail> details = new ArrayList<>();
        final PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());

        try {
            parser.parse(AssetUtil.readDecrypted(R.string.card_details_file));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // getHandler returns a DefaultHandler, so it is cast back to the PListXMLHandler set above
        // to reach the parsed plist.
        final PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
        final Dict rootDict = (Dict) handler.getPList().getRootElement();
        final PArray cardsArray = rootDict.getConfigurationArray("Cards");
        for (int i = 0; i < cardsArray.size(); i++) {
            final Dict dict = (Dict) cardsArray.get(i);

            final CardDetail detail = new CardDetail();
            detail.name = dict.getConfiguration("name").getValue();

            // The code expects every card dictionary to hold both PositiveItems and NegativeItems,
            // and each of them to hold all four keys: love, job, study and yunshi.
            final Dict positive = (Dict) dict.getConfigurationObject("PositiveItems");
            detail.positiveLove = positive.getConfiguration("love").getValue();
            detail.positiveJob = positive.getConfiguration("job").getValue();
            detail.positiveStudy = positive.getConfiguration("study").getValue();
            detail.positiveYunshi = positive.getConfiguration("yunshi").getValue();

            final Dict negative = (Dict) dict.getConfigurationObject("NegativeItems");
            detail.negativeLove = negative.getConfiguration("love").getValue();
            detail.negativeJob = negative.getConfiguration("job").getValue();
            detail.negativeStudy = negative.getConfiguration("study").getValue();
            detail.negativeYunshi = negative.getConfiguration("yunshi").getValue();

            details.add(detail);
        }

        return details;
    }
}
