/*
 * Shows a daily tarot card with its title and image, the current date, a quote chosen by day of
 * month and, in a Chinese locale, the lunar date. The card index and its reversed flag are each
 * drawn at random once per date and stored in the activity's private preferences under keys built
 * from Analytics.getCurrentDate(), so later visits on that date show the same draw.
 * onActivityCreated puts the card into todayCard, and onResume then wires the detail button and
 * fills the views, so it relies on that order.
 */
package prinemex.jumeng.com.tarot.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import prinemex.jumeng.com.tarot.CardDetailActivity;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.util.LunarCalendar;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.TarotSpread;

public class DayFragment extends Fragment {

    /**
     * Card for the current date; null until onActivityCreated, then read by showCard and by the
     * detail button's click handler.
     */
    private Tarot todayCard;

    /**
     * Only passed through to CardDeck.loadTarotGroups and WordEntry.loadWords; this class posts
     * nothing to it itself.
     */
    private Handler handler = new Handler();

    private void loadTodayCard() {
        todayCard = drawCard();
    }

    @SuppressLint("NewApi")
    private void showCard() {
        TextView title = (TextView) getView().findViewById(R.id.day_card_title);
        // Adds the reversed or upright label after two spaces, chosen by isNiWei.
        title.setText(todayCard.chineseName + (todayCard.isNiWei ? "  " + Constant.NEGATIVE_LABEL : "  " + Constant.POSITIVE_LABEL));
        ImageView image = (ImageView) getView().findViewById(R.id.day_card_image);
        // RGB_565 uses two bytes per pixel instead of four; a 30-pixel corner radius rounds the
        // image, a placeholder drawable shows while loading, and memory and disk caches serve
        // later resumes.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.bigimage)
                .displayer(new RoundedBitmapDisplayer(30))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(todayCard.getBigImageForDetail(), image, options);
        // A reversed card is shown upside down by animating the view's rotation to 180 degrees.
        if (todayCard.isNiWei) {
            image.animate().rotation(180);
        }
    }

    // The card of the day is drawn once and kept in the preferences under the date.
    @SuppressLint("NewApi")
    private int getCardIndex() {
        // The date forms part of the key, so a new date gets a fresh draw; -1 means nothing is
        // stored yet, since valid indices start at 0.
        String key = Analytics.getCurrentDate() + "_Tarot";
        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        if (sp.getInt(key, -1) == -1) {
            Random random = new Random();
            SharedPreferences.Editor ed = sp.edit();
            // Index 0 to 21, a position among the first 22 cards of the spread that drawCard uses.
            int cardIndex = random.nextInt(22);
            ed.putInt(key, cardIndex);
            ed.apply();
            ed.commit();
        }
        // Reads back the stored value, so every call on the same date returns the same card
        // position.
        return sp.getInt(key, 0);
    }

    // Reversed when the number stored for the date is odd.
    private boolean getReversed() {
        String key = Analytics.getCurrentDate() + "_isNiWei";
        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        if (sp.getInt(key, -1) == -1) {
            Random random = new Random();
            SharedPreferences.Editor ed = sp.edit();
            // A roll of 0 to 99 holds 50 odd values, so reversed and upright are equally likely:
            // roll 37 gives 37 % 2 == 1, reversed; roll 42 gives upright.
            int roll = random.nextInt(100);
            ed.putInt(key, roll);
            ed.apply();
            ed.commit();
        }

        return (sp.getInt(key, -1) % 2 == 1);
    }

    private Tarot drawCard() {
        ArrayList<TarotSpread> items = new ArrayList<>();
        CardDeck.loadTarotGroups(items, handler);
        // Only the first loaded group is used; getCardIndex picks the card's position within it.
        TarotSpread spread = items.get(0);
        Tarot card = spread.getCards().get(getCardIndex());
        // The flag is set on the Tarot object the loader returned, after its index is chosen.
        card.isNiWei = getReversed();
        return card;
    }

    private void setupDetailButton() {
        getView().findViewById(R.id.day_card_detail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CardDetailActivity.class);
                // The whole card, with its reversed flag, goes to the detail screen as an extra
                // under key "Card", so Tarot must be a type putExtra accepts.
                i.putExtra("Card", todayCard);
                startActivity(i);
            }
        });
    }

    private void showLunarDate() {
        final Date date = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        LunarCalendar lunar = new LunarCalendar(calendar);
        TextView lunarText = (TextView) getView().findViewById(R.id.day_chinese);
        // Prefixes the lunar date with the Chinese word for the lunar calendar before making it
        // vertical.
        lunarText.setText(Analytics.toVerticalText("农历 " + lunar.getLunarDate()));
    }

    private void showWords() {
        ArrayList<WordEntry> words = new ArrayList<>();
        WordEntry.loadWords(words, handler);
        // The calendar day of month, 1 to 31, is used as the list position, so the quote stays the
        // same all day; for example the 5th picks the entry at position 5.
        final WordEntry word = words.get(getDayOfMonth());
        TextView wordText = (TextView) getView().findViewById(R.id.day_words);
        wordText.setText(word.getWord());
        TextView textWriter = (TextView) getView().findViewById(R.id.day_words_writer);
        textWriter.setText(word.getWriter());
    }

    private int getDayOfMonth() {
        final Date date = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void showDate() {
        final Date date = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // SimpleDateFormat uses the default locale, so E prints the weekday name in the device
        // language.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd E");
        final String formattedDate = fmt.format(date);
        final TextView text = (TextView) getView().findViewById(R.id.day_days);
        text.setText(Analytics.toVerticalText(formattedDate));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_day, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showCard and the detail button read todayCard, so it has to be set before onResume() runs.
        loadTodayCard();
    }

    @Override
    public void onResume() {
        // Every view is filled here, after onActivityCreated has set todayCard, so each resume
        // rebuilds the screen from the stored draw.
        setupDetailButton();
        showCard();
        showDate();
        showWords();
        // The lunar date view is only filled in a Chinese locale; otherwise it keeps its layout
        // content.
        if (Analytics.isChineseLocale()) {
            showLunarDate();
        }
        super.onResume();
    }
}
