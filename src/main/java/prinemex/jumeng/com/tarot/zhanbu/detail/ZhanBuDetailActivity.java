/*
 * Runs one tarot reading step by step, or shows the result last stored for that reading. onCreate
 * reads the reading and its spread from the intent, wires two listeners into ZhanBuViewGroup, and
 * then either enters history mode or enables the save button. Each button click starts the phase
 * that matches the view's current status (shuffle, cut, deal, reveal). The view's animation-done
 * callback re-arms the button through stepDone and relabels it. Tapping a card opens a dialog
 * whose text findCardMeaning picks by category index. The static historyTarots list is shared:
 * buildHistoryText fills it, and history mode hands it to the view.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.TarotSpread;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.paizheng.PaiZhengData;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;

public class ZhanBuDetailActivity extends BaseActivity {
    public static final String EXTRA_ZHANBU_DATA = "ZhanBuData";
    public static final String EXTRA_ZHANBU_INDEX = "ZhanBuIndex";
    public static final String EXTRA_IS_SHOW_HISTORY = "ZhanBu_IsShowHistory";
    public static final String EXTRA_HISTORY_DATA = "ZhanBu_HistoryData";
    /**
     * Static, so every instance of this activity shares it. buildHistoryText clears it before
     * parsing, so it stays empty when nothing is stored.
     */
    public static final ArrayList<Tarot> historyTarots = new ArrayList<>();
    private ZhanBuData zhanBuData;
    private PaiZhengData paiZhengData;
    private ZhanBuViewGroup zhanBuView;
    private Button zhanBuButton;
    private ArrayList<CardDetail> cardMeanings;
    /**
     * Starts false, so button clicks do nothing until the view reports a finished animation
     * through stepDoneListener.
     */
    private boolean stepDone = false;
    private boolean showHistory = false;
    private String historyData = null;
    /**
     * Category index from the intent, defaulting to 0. findCardMeaning uses it to choose the love,
     * job, fortune or card-own meaning set.
     */
    private int zhanBuIndex;

    private TextView detailText;
    private ZhanBuViewGroup.CardSelectListener cardSelectListener = new ZhanBuViewGroup.CardSelectListener() {

        @Override
        public void onCardSelected(Tarot card, String positionMeaning) {
            // The lookup goes by the card's Chinese name and its isNiWei flag, so the same card
            // gives different text upright and reversed.
            ResultDialog.showResult(ZhanBuDetailActivity.this, card, positionMeaning, findCardMeaning(cardMeanings, zhanBuIndex, zhanBuData, card, card.chineseName, card.isNiWei));
        }

    };
    private ZhanBuViewGroup.AnimationDoneListener stepDoneListener = new ZhanBuViewGroup.AnimationDoneListener() {

        @Override
        public void onAnimationDone() {
            // Set before updateButtonLabel so the label and the accepting state change together,
            // naming the phase the next click will start.
            stepDone = true;
            updateButtonLabel();
            animateButton(true);
        }
    };
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (stepDone) {
                // The view's status records the last finished phase, and each case starts the next
                // one. The analytics event is sent just before the animation begins.
                switch (zhanBuView.getStauts()) {
                    case CardStauts_Init:
                        // Starting a new reading needs VIP once the open count reaches 3. The
                        // early return keeps stepDone true so the button still works after
                        // the dialog.
                        if (AppConfig.getOpenCount() >= 3) {
                            if (!UserManager.getInstance().isVipStored()) {
                                showVipDialog();
                                return;
                            }
                        }
                        Analytics.sendUmengEvent("ZhanBu_XiPai", "xipai", zhanBuData.getName());
                        zhanBuView.startShuffle();
                        break;
                    case CardStauts_XiPai:
                        Analytics.sendUmengEvent("ZhanBu_QiePai", "qiepai", zhanBuData.getName());
                        zhanBuView.startCut();
                        break;
                    case CardStauts_QiePai:
                        Analytics.sendUmengEvent("ZhanBu_ChouPai", "choupai", zhanBuData.getName());
                        zhanBuView.startDeal();
                        break;
                    case CardStauts_ChouPai:
                        Analytics.sendUmengEvent("ZhanBu_XianShi", "xianshi", zhanBuData.getName());
                        zhanBuView.startReveal();
                        break;
                    default:
                        break;
                }

                // Clearing the flag until the next animation callback stops a second click from
                // starting another phase while one is still running.
                stepDone = false;
                animateButton(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhanbu_detail);
        // The order matters: readIntentExtras sets zhanBuData and paiZhengData, which initViews
        // needs, and initHistoryOrStart uses the views that initViews looks up.
        readIntentExtras();
        initViews();
        Analytics.sendUmengEvent("ZhanBu_Name", "name", zhanBuData.getName());
        scrollToBottomOnce();
        initHistoryOrStart();
    }

    private void initHistoryOrStart() {
        // History mode hides both buttons, so the reading cannot be advanced or saved. The text
        // returned by buildHistoryText is discarded here, and only the historyTarots it fills is
        // used.
        if (showHistory) {
            findViewById(R.id.save_zhanbu).setVisibility(View.GONE);
            zhanBuButton.setVisibility(View.GONE);
            detailText.setText("占卜记录：");
            buildHistoryText();
            zhanBuView.setZhanBuHistory(historyTarots);
        } else {
            setupSaveButton();
        }
    }

    /**
     * Parses the stored string as comma-separated fields: a time first, then one dash-separated
     * field per card, with the card index at position 1 and the orientation at position 2, where
     * "0" means reversed. For "T,a-12-0,a-3-1" the text is the time line, a result header, then "1
     * <card 12 name>   " with NEGATIVE_LABEL, then "2  <card 3 name>   " with POSITIVE_LABEL.
     * Returns null when nothing is stored.
     */
    private String buildHistoryText() {
        historyTarots.clear();
        StringBuilder sbText = new StringBuilder();
        String strHistory = ZhanBuViewGroup.loadResult(zhanBuData.getName());
        Logger.logMessage("上次的占卜结果 ： " + zhanBuData.getName() + " ---> " + strHistory);
        if (strHistory == null) {
            return null;
        }
        String[] array = strHistory.split(",");
        sbText.append(getString(R.string.history_zhanbu_time) + array[0] + "\n");
        sbText.append(getString(R.string.history_zhanbu_result) + "\n");
        for (int i = 1; i < array.length; i++) {
            String[] cardResult = array[i].split("-");
            Tarot card = findTarotByIndex(cardResult[1]);
            sbText.append(i + "  ");
            sbText.append(card.chineseName);
            sbText.append("   ");
            card.isNiWei = cardResult[2].equalsIgnoreCase("0");
            sbText.append(card.isNiWei ? Constant.NEGATIVE_LABEL : Constant.POSITIVE_LABEL);
            sbText.append("\n");

            historyTarots.add(card);
        }
        return sbText.toString();
    }

    /**
     * 找到当前卡牌对应的描述
     */
    private static String findCardMeaning(ArrayList<CardDetail> cardMeanings, int zhanBuIndex, ZhanBuData zhanBuData,
                                          Tarot tarot, String name, boolean isNiWei) {
        // Scans the meanings linearly by Chinese name. Category 3 ignores the CardDetail fields
        // and uses the Tarot's own zhengWei or niWei text.
        for (int i = 0; i < cardMeanings.size(); i++) {
            CardDetail cardDetail = cardMeanings.get(i);
            if (cardDetail.name.equals(name)) {// 当前卡牌
                switch (zhanBuIndex) {
                    case 0:
                        return isNiWei ? cardDetail.negativeLove : cardDetail.positiveLove;
                    case 1:
                        return isNiWei ? cardDetail.negativeJob : cardDetail.positiveJob;
                    case 2:
                        return isNiWei ? cardDetail.negativeYunshi : cardDetail.positiveYunshi;
                    case 3:
                        return isNiWei ? tarot.niWei : tarot.zhengWei;
                    case 4:
                        // Checked in order, so a reading name containing both 下 and 事 gets the
                        // fortune text and never the job text.
                        if (zhanBuData.getName().contains("下")) {
                            return isNiWei ? cardDetail.negativeYunshi : cardDetail.positiveYunshi;
                        } else if (zhanBuData.getName().contains("之") || zhanBuData.getName().contains("一")) {
                            return isNiWei ? cardDetail.negativeLove : cardDetail.positiveLove;
                        } else if (zhanBuData.getName().contains("事")) {
                            return isNiWei ? cardDetail.negativeJob : cardDetail.positiveJob;
                        }
                        // Leaves only the switch, so the scan moves on to later entries. If
                        // nothing returns, the result is "".
                        break;
                }

            }
        }
        return "";
    }

    /**
     * The text findCardMeaning gives, for a screen that has the reading but not this one.
     */
    public static String buildDetail(Tarot tarot, ZhanBuData data) {
        // Takes the category from the data rather than from an intent index, and reloads all card
        // meanings on every call.
        return findCardMeaning(CardDetail.loadCards(), data.getCategory(), data, tarot, tarot.chineseName, tarot.isNiWei);
    }

    /**
     * Fades over 500 ms; fillAfter keeps the final alpha. The faded button still receives clicks,
     * and stepDone is what ignores them.
     */
    private void animateButton(boolean appear) {
        if (appear) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            zhanBuButton.startAnimation(animation);
            animation.setFillAfter(true);
            animation.setDuration(500);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            zhanBuButton.startAnimation(animation);
            animation.setFillAfter(true);
            animation.setDuration(500);
        }
    }

    private Tarot findTarotByIndex(String tarotIndex) {

        // Loads the card groups on every call and treats the first group as the deck to search.
        // Indices are compared as strings, and the method returns null when none matches.
        ArrayList<TarotSpread> groups = new ArrayList<>();
        CardDeck.loadTarotGroups(groups, null);
        ArrayList<Tarot> allcards = groups.get(0).getCards();
        for (int i = 0; i < allcards.size(); i++) {
            Tarot card = allcards.get(i);
            if (tarotIndex.equalsIgnoreCase(card.index + "")) {
                return card;
            }
        }
        return null;
    }

    private void scrollToBottomOnce() {
        // Uses the static TaortActivity.currentTab as a one-time flag. Only a value of 0 lets the
        // scroll run, and the increment makes later openings skip it.
        if (TaortActivity.currentTab != 0) {
            return;
        }
        TaortActivity.currentTab++;

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        Handler handler = new Handler();
        // Delayed 1500 ms, which gives the layout time to measure before scrolling. It calls both
        // fullScroll and scrollTo to reach the bottom.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger.logMessage("滑动到底部");
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);// 让ScrollView滚动到最底部
                scrollView.scrollTo(0, scrollView.getHeight());// 让ScrollView滚动到底部
            }
        }, 1500);
    }

    private void readIntentExtras() {
        zhanBuData = (ZhanBuData) getIntent().getSerializableExtra(EXTRA_ZHANBU_DATA);
        zhanBuIndex = getIntent().getIntExtra(EXTRA_ZHANBU_INDEX, 0);

        showHistory = getIntent().getBooleanExtra(EXTRA_IS_SHOW_HISTORY, false);
        historyData = getIntent().getStringExtra(EXTRA_HISTORY_DATA);

        // Matches the spread by subTitle against the reading's paizheng. The loop does not break,
        // so the last match wins, and with no match paiZhengData stays null and is passed on as
        // null.
        ArrayList<PaiZhengData> paizhengs = PaiZhengData.getPaiZhengs();
        for (int i = 0; i < paizhengs.size(); i++) {
            PaiZhengData paiZheng = paizhengs.get(i);
            if (paiZheng.subTitle.equals(zhanBuData.paizheng)) {
                paiZhengData = paiZheng;
            }
        }
        // Loaded once here and reused for every card tap in this instance.
        cardMeanings = CardDetail.loadCards();
        // Runs after the spread lookup because it takes paiZhengData as its argument.
        zhanBuData.initCardsSimpleBy(paiZhengData);
    }

    private void initViews() {
        zhanBuButton = (Button) findViewById(R.id.btn_zhanbu);
        zhanBuButton.setOnClickListener(buttonClickListener);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(zhanBuData.getName());
        detailText = (TextView) findViewById(R.id.zhanbu_detail);
        // The stored detail text holds literal backslash-n pairs, and they are turned into real
        // line breaks here.
        detailText.setText(zhanBuData.getDetail().replace("\\n", "\n"));
        zhanBuView = (ZhanBuViewGroup) findViewById(R.id.zhanbu);
        zhanBuView.finishListener = stepDoneListener;
        zhanBuView.selectListener = cardSelectListener;
        zhanBuView.setData(zhanBuData, paiZhengData);
    }

    private void updateButtonLabel() {
        // Mirrors the switch in onClick, so the label names the action the next click starts. Any
        // other status leaves the text unchanged.
        switch (zhanBuView.getStauts()) {
            case CardStauts_Init:
                zhanBuButton.setText(getString(R.string.zhanbu_xipai));
                break;
            case CardStauts_XiPai:
                zhanBuButton.setText(getString(R.string.zhanbu_qiepai));
                break;
            case CardStauts_QiePai:
                zhanBuButton.setText(getString(R.string.zhanbu_choupai));
                break;
            case CardStauts_ChouPai:
                zhanBuButton.setText(getString(R.string.zhanbu_xianshi));
                break;
        }
    }

    private void setupSaveButton() {
        findViewById(R.id.save_zhanbu).setVisibility(View.VISIBLE);
        findViewById(R.id.save_zhanbu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save button only shows the last stored result, and only for VIP users. Other
                // users get the VIP dialog together with a toast.
                if (UserManager.getInstance().isVipStored()) {
                    showSaveHistoryDialog();
                } else {
                    showVipDialog();
                    Toast.makeText(ZhanBuDetailActivity.this, R.string.save_zhanbu_tip, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showSaveHistoryDialog() {
        // Reading the stored result also refills historyTarots. A null result shows the no-history
        // toast instead of the dialog.
        String strZhanBuHistory = buildHistoryText();
        if (strZhanBuHistory == null) {
            Toast.makeText(ZhanBuDetailActivity.this, R.string.history_no, Toast.LENGTH_LONG).show();
            return;
        }
        DialogView dialogView = DialogView.createWithTitleAndTexts(ZhanBuDetailActivity.this, getString(R.string.history_zhanbu_title), strZhanBuHistory, getString(R.string.com_cancel), getString(R.string.history_zhanbu_show_in_view));

        dialogView.show();
        dialogView.setSureListener(new DialogView.SureListener() {

            @Override
            public void onSure() {
                // Opens a new instance of this activity in history mode with the same reading and
                // index. That instance rebuilds historyTarots from storage in its own onCreate,
                // and EXTRA_HISTORY_DATA is not passed.
                Intent intent = new Intent(ZhanBuDetailActivity.this, ZhanBuDetailActivity.class);
                intent.putExtra(EXTRA_ZHANBU_DATA, zhanBuData);
                intent.putExtra(EXTRA_ZHANBU_INDEX, zhanBuIndex);
                intent.putExtra(EXTRA_IS_SHOW_HISTORY, true);
                startActivity(intent);
                Logger.logMessage("To Other ZhanBu");
            }
        });
    }

}
