package prinemex.jumeng.com.tarot.data;

import java.util.ArrayList;

/**
 * A named group of cards from the card plist, shown as one grid on the card-face tab.
 */
public class TarotSpread {

    /** Cards in one grid row on the card-face tab. */
    private static final int CARDS_PER_ROW = 3;

    private String name;

    private ArrayList<Tarot> cards = new ArrayList<Tarot>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Tarot> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Tarot> cards) {
        this.cards = cards;
    }

    /**
     * Rows the group's grid needs, three cards a row.
     */
    public int getPageCount() {
        return (cards.size() + CARDS_PER_ROW - 1) / CARDS_PER_ROW;
    }
}
