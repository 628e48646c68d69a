/*
 * Places one inflated card view per card of an entry at positions measured from this view's
 * centre, each marked with a numbered index drawable. addCards creates the children and tags each
 * one with its Card. onLayout reads those tags back to position every child, so children added any
 * other way would break the cast there.
 */
package prinemex.jumeng.com.tarot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.paizheng.PaiZhengData;

public class CardPaiZhengViewGroup extends ViewGroup {
   
	public CardPaiZhengViewGroup(Context  context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	public static int resolveDrawableId(Context context, String drawableName){
		return context.getResources().getIdentifier(drawableName,
				"drawable", context.getPackageName());
	 }
	public void addCards(PaiZhengData data){
		for(int i=0;i<data.details.size();i++) {
			final View v = LayoutInflater.from(getContext()).inflate(R.layout.card,null);
			v.setTag(data.details.get(i));
			ImageView index = (ImageView)v.findViewById(R.id.index);
			// Index images are named from 1, so the first card uses "card_index_1".
			index.setImageResource(resolveDrawableId(getContext(), "card_index_"+ (i+1)));
			addView(v);
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		float width = getWidth();
		float height = getHeight();
		// card coordinates are in units of a sixth of the width, centred on the view
		float base = width / 6.0f;
		int count = getChildCount();
		for(int i=0;i<count;i++) {
			PaiZhengData.Card card = (PaiZhengData.Card) getChildAt(i).getTag();
			View v =  getChildAt(i);
			v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 int w = v.getMeasuredWidth();
			 int h = v.getMeasuredHeight();
			 // Example: width 600 gives base 100, so a card with x = -1 and child width 80 lands
			 // at 300 - 100 - 40 = 160. The child's centre sits 100 px left of the view's centre.
			 int x = (int)(width/2.0f + base * card.getX())-w/2;
			 int y = (int)(height/2.0f + base* card.getY())-h/2;
			v.layout(x, y, x+w, y+h);
		}
	}
}
