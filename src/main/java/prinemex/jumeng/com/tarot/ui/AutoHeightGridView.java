/*
 * Measures as tall as all its rows need, instead of being limited to the height its parent offers.
 */
package prinemex.jumeng.com.tarot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoHeightGridView extends GridView {

	public AutoHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The top two bits of a MeasureSpec hold the mode. Shifting right by 2 gives the largest
	    // size that fits in the remaining bits.
	    int expandSpec = MeasureSpec.makeMeasureSpec(
	            Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
