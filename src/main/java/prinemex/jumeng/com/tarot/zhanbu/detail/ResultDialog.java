/*
 * Shows the result of a tarot draw in a dialog. showResult creates the dialog, puts a line break
 * before each "建议：" in the explanation, binds the card and shows it. bindCard loads the card's
 * large image with rounded corners through Universal Image Loader. For a reversed card it swaps in
 * a copy turned 180° and rounded again by roundCorners. It also fills in the name with its
 * position label, the labelled huange text and the jieshi text. The to_tarot button either asks
 * the host activity for its VIP prompt or opens CardDetailActivity with the card.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import prinemex.jumeng.com.tarot.CardDetailActivity;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.util.Analytics;

public class ResultDialog extends Dialog {

    /**
     * Kept because the button handler casts it to BaseActivity. A non-VIP click therefore needs
     * the dialog to have been built with a BaseActivity context.
     */
    private Context context;

    public ResultDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        // The layout is set in the constructor so that bindCard can find its views before show is
        // called.
        setContentView(R.layout.result_view);
        this.context = context;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source. Pixels outside a rounded rectangle of
     * the given radius are transparent, and pixels inside come from the source. The source is only
     * read.
     */
    public static Bitmap roundCorners(Bitmap source, float radius) {
        Bitmap roundCornerBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from full transparency so the cut-off corners end with alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opacity of this colour matters, because the SRC_IN draw below replaces its
        // colour.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps source pixels only where the rounded shape already made the destination
        // opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return roundCornerBitmap;
    }

    public static void showResult(Context context, Tarot card, String huange, String jieshi) {
        ResultDialog dialog = new ResultDialog(context);
        // Every occurrence is replaced. For example "……。建议：多休息" becomes "……。\n建议：多休息", so each
        // suggestion starts on its own line.
        jieshi = jieshi.replace("建议：", "\n建议：");
        dialog.bindCard(card, huange, jieshi);
        dialog.show();
    }

    public void bindCard(final Tarot card, String huange, String jieshi) {
        final ImageView image = (ImageView) findViewById(R.id.image);
        // The displayer radius of 30 matches the radius that is passed to roundCorners for
        // reversed cards.
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.bigimage)
                .displayer(new RoundedBitmapDisplayer(30))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(card.getBigImageForDetail(), image, opts, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // a reversed card is shown upside down
                if (card.isNiWei) {
                    // The loaded bitmap is the unrounded source, so the rotated copy is rounded
                    // again with the same radius. Upright cards keep what the displayer drew.
                    Bitmap rotated = ZhanBuViewGroup.rotateBitmap(180, loadedImage);
                    image.setImageBitmap(roundCorners(rotated, 30));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        // For example, a card gives its Chinese name, a space, then the reversed or upright label.
        String cardName = card.chineseName + " ";
        cardName += card.isNiWei ? Analytics.getStringRes(R.string.com_niwei) :
                Analytics.getStringRes(R.string.com_zhengwei);

        TextView name = (TextView) findViewById(R.id.name);
        name.setText(cardName);

        TextView huangeView = (TextView) findViewById(R.id.intruduce);
        String label = getContext().getResources().getString(R.string.card_paiyi);
        SpannableStringBuilder span = new SpannableStringBuilder(label + huange);
        // Only the label span, from 0 to label.length(), turns white; the huange text keeps the
        // view's own colour.
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        huangeView.setText(span);

        TextView jieshiView = (TextView) findViewById(R.id.detail);
        jieshiView.setText(jieshi);

        findViewById(R.id.to_tarot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users the UserManager reports as VIP go on to the detail screen.
                if (!UserManager.getInstance().isVipStored()) {
                    ((BaseActivity) context).showVipPrompt();
                } else {
                    Intent intent = new Intent(getContext(), CardDetailActivity.class);
                    intent.putExtra("Card", card);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds nothing beyond the framework call, since the content view is already set in the
     * constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
