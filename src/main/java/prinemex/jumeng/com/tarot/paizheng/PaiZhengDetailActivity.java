/*
 * Shows one entry that arrives as a serializable Intent extra under TAG. The entry's subtitle
 * becomes the heading and its content the body, each card description gets a line, and
 * CardPaiZhengViewGroup lays out the cards. It then logs an analytics event carrying the subtitle.
 * onCreate sets the layout before calling showDetail, because every view lookup targets that
 * layout.
 */
package prinemex.jumeng.com.tarot.paizheng;

import android.os.Bundle;
import android.widget.TextView;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.ui.CardPaiZhengViewGroup;

public class PaiZhengDetailActivity extends BaseActivity{
	private void showDetail() {
        // PaiZhengFragment stores the entry under this same TAG key.
        PaiZhengData p = (PaiZhengData)getIntent().getSerializableExtra(TAG);
        {//preset the text
        	TextView t = (TextView)findViewById(R.id.pz_title);
        	t.setText(p.getSubTitle());
        }
        {
        	TextView t = (TextView)findViewById(R.id.pz_detail);
        	t.setText(p.getContent());
        }
        {
        	TextView t = (TextView)findViewById(R.id.pz_items_detail);
        	StringBuilder sb = new StringBuilder();
        	// Each description is followed by a newline, so three cards give three lines and a
        	// trailing newline.
        	for(int i=0;i<p.details.size();i++) {
        		sb.append(p.details.get(i).cardDescirbe);
        		sb.append("\n");
        	}
        	t.setText(sb.toString());
        }
        {
        	CardPaiZhengViewGroup cards = (CardPaiZhengViewGroup)findViewById(R.id.pz_cards);
        	// Cards are added in list order, so the index images numbered from 1 follow the same
        	// order as the description lines.
        	cards.addCards(p);
        }
        Analytics.sendUmengEvent("PaiZheng", "paizheng", p.getSubTitle());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paizheng_detail_layout);
		showDetail();
	}

	public static final String TAG = "PaiZhengDetailActivity";
	
}
