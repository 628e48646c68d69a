/*
 * Shows the full detail screen for one tarot card. onCreate inflates the layout and takes the card
 * from the starting intent, then showCard fills one image view and three text views from it. The
 * large image loads asynchronously through the shared ImageLoader, with a placeholder drawable
 * shown until it arrives.
 */
package prinemex.jumeng.com.tarot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;


import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.Tarot;

public class CardDetailActivity extends BaseActivity {
    public static final String CARD_EXTRA = "Card";
    /**
     * Set once in onCreate from the intent extra and only read by showCard afterwards.
     */
    Tarot card;

    private void showCard() {
        ImageView img = (ImageView) findViewById(R.id.image);
        TextView tvIndex = (TextView) findViewById(R.id.index);
        TextView tvKeyWords = (TextView) findViewById(R.id.keywords);
        TextView tvContents = (TextView) findViewById(R.id.content);
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory.
        // Results are cached both in memory and on disk, and corners are rounded with a 30-pixel
        // radius.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.bigimage)
                .displayer(new RoundedBitmapDisplayer(30))
                .cacheOnDisk(true).considerExifParams(true).build();

        // displayImage returns at once; the loader puts the bitmap into img later, possibly from
        // its cache.
        ImageLoader.getInstance().displayImage(card.getBigImageForDetail(), img, options);
        tvIndex.setText(card.getIndexStrForDetail());
        tvKeyWords.setText(card.getKeyWords());
        tvContents.setText(card.getContent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_detail_layout);
        // The card must be read before showCard, which dereferences it with no null check. The
        // starting intent therefore has to carry a serializable Tarot under CARD_EXTRA.
        card = (Tarot) getIntent().getSerializableExtra(CARD_EXTRA);
        showCard();
    }
}
