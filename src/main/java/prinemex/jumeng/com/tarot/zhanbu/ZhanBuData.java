package prinemex.jumeng.com.tarot.zhanbu;

import java.io.Serializable;
import java.util.ArrayList;

import prinemex.jumeng.com.tarot.paizheng.PaiZhengData;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;
import prinemex.longevitysoft.android.xml.plist.domain.PString;

/**
 * One reading of the divination list: its name, the spread it lays out (the spread's subTitle),
 * its text, its category and what each card position means. Serializable because it travels as
 * an Intent extra.
 */
public class ZhanBuData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    // 使用的牌阵，对应 PaiZhengData.subTitle
    public String paizheng;

    public String detail;

    // 0 爱情，1 事业，2 运势，3 牌的本义，4 按名称判断
    public int category;

    // 每个牌位的含义
    public ArrayList<String> Cards = new ArrayList<String>();

    // 每个牌位的简短名称，由 initCardsSimpleBy 按牌阵生成
    public ArrayList<String> CardsSimple = new ArrayList<String>();

    /**
     * Reads the keys name, paizheng, detail, category (integer) and Cards (array of strings).
     */
    public ZhanBuData(Dict dict) {
        name = dict.getConfiguration("name").getValue();
        paizheng = dict.getConfiguration("paizheng").getValue();
        detail = dict.getConfiguration("detail").getValue();
        category = dict.getConfigurationInteger("category").getValue();
        PArray cards = dict.getConfigurationArray("Cards");
        for (int i = 0; i < cards.size(); i++) {
            Cards.add(((PString) cards.get(i)).getValue());
        }
    }

    /**
     * One short label per card of the spread: the card description up to its first "：" (the
     * whole description when it has none). A null spread leaves the list empty.
     */
    public void initCardsSimpleBy(PaiZhengData paiZhengData) {
        CardsSimple.clear();
        if (paiZhengData == null) {
            return;
        }
        ArrayList<PaiZhengData.Card> details = paiZhengData.getDetails();
        for (int i = 0; i < details.size(); i++) {
            String describe = details.get(i).getCardDescirbe();
            int end = describe.indexOf("：");
            CardsSimple.add(end < 0 ? describe : describe.substring(0, end));
        }
    }

    public String getName() {
        return name;
    }

    public String getPaizheng() {
        return paizheng;
    }

    public String getDetail() {
        return detail;
    }

    public int getCategory() {
        return category;
    }

    public ArrayList<String> getCards() {
        return Cards;
    }
}
