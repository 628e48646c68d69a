/*
 * Parses a property-list document into a list of entries, each holding display text, an image
 * name, a flag marking it as a section heading, and zero or more cards with an x,y position and a
 * description. getPaiZhengs does all the parsing in one pass over the root dictionary's Items
 * array; the rest are accessors, two of which reshape values for display. Both classes are
 * Serializable, so an entry and its cards can travel as an Intent extra to the detail screen.
 */
package prinemex.jumeng.com.tarot.paizheng;

import java.io.Serializable;
import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.AssetUtil;
import prinemex.longevitysoft.android.xml.plist.PListXMLHandler;
import prinemex.longevitysoft.android.xml.plist.PListXMLParser;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;
import prinemex.longevitysoft.android.xml.plist.domain.PTrue;

public class PaiZhengData implements Serializable{
	public String title,subTitle,content,image,descirbe;
	public boolean isTitle;
	/**
	 * Starts false; the list adapter shows the content row only while this is true.
	 */
	public boolean isOpen = false;
	/**
	 * Starts as an empty list, so an item without a cards array still has a list that callers can
	 * loop over.
	 */
	public ArrayList<Card> details = new ArrayList<Card>();
	public static ArrayList<PaiZhengData> getPaiZhengs() {

		ArrayList<PaiZhengData> paiZhengs = new ArrayList<PaiZhengData>();

		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		// An IllegalStateException from parsing is printed, and execution continues to read the
		// handler's plist below.
		try {
			parser.parse(AssetUtil.readDecrypted(R.string.paizheng_file));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// The root must be a Dict with an "Items" array whose elements are Dicts.
		Dict rootDict = (Dict) handler.getPList().getRootElement();
		PArray items = rootDict.getConfigurationArray("Items");
		for (int i = 0; i < items.size(); i++) {
			Dict item = (Dict) items.get(i);
			PaiZhengData p = new PaiZhengData();
			// These five keys are read with no check, so every item dict is expected to carry
			// them. "Title" is capitalised and the others are not.
			p.title= item.getConfiguration("Title").getValue();
			p.content = item.getConfiguration("content").getValue();
			p.descirbe = item.getConfiguration("descirbe").getValue();
			p.image = item.getConfiguration("image").getValue();
			p.subTitle = item.getConfiguration("subTitle").getValue();
			// True only when the stored object is a PTrue, so a false or absent value gives false.
			p.isTitle  = item.getConfigurationObject("isTitle") instanceof PTrue;
			PArray cards = item.getConfigurationArray("cards");
			// The cards array is optional. Heading items can leave it out.
			if(cards!=null){
				for(int j=0;j< cards.size();j++) {
					Dict card = (Dict)cards.get(j);
					Card c = new Card();
					c.cardDescirbe = card.getConfiguration("cardDescirbe").getValue();
					// Coordinates are stored as strings and parsed as floats.
					// CardPaiZhengViewGroup reads them as multiples of a sixth of its width,
					// measured from its centre.
					c.x = Float.parseFloat(card.getConfiguration("x").getValue());
					c.y = Float.parseFloat(card.getConfiguration("y").getValue());
					p.details.add(c);
				}

			}
			paiZhengs.add(p);
		}
		return paiZhengs;
	}


	public String getContent() {
		// Turns each literal backslash-n pair into a real newline, so "a\\nb" shows as two lines.
		return content.replace("\\n", "\n");
	}
	public String getDescirbe() {
		return descirbe;
	}

	public ArrayList<Card> getDetails(){
		return details;
	}

	public String getImage() {
		return "assets://icons/" + image;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public String getTitle() {
		return title;
	}


	public boolean isOpen() {
		return isOpen;
	}
	public boolean isTitle() {
		return isTitle;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public void setDescirbe(String descirbe) {
		this.descirbe = descirbe;
	}

	public void setDetails(ArrayList<Card> details) {
		this.details = details;
	}

	public void setImage(String image) {
		this.image = image;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * This overload sets the heading flag, not the title text.
	 */
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}


	/**
	 * One card of an entry. Its fields are package-private and filled in by getPaiZhengs.
	 */
	public static class Card implements Serializable{
		float x , y;
		String cardDescirbe;
		public String getCardDescirbe() {
			return cardDescirbe;
		}
		public float getX() {
			return x;
		}
		public float getY() {
			return y;
		}
		public void setX(float x) {
			this.x = x;
		}
		public void setY(float y) {
			this.y = y;
		}

	}
}
