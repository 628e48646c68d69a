/*
 * Replays the most recently saved reading for one spread as a read-only screen. The ZhanBuData
 * from the intent selects the matching PaiZhengData, and the card view group then plays its
 * animation. When the animation finishes, the saved record is parsed into Tarot objects and handed
 * back to the view group as history. The divination and save buttons are hidden, and tapping a
 * card opens a result dialog built from that card and the spread.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.paizheng.PaiZhengData;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;

public class ZhanBuHistoryActivity extends ZhanBuActivity {
    /**
     * Intent extra key for the Serializable ZhanBuData that initData reads.
     */
    public static final String KEY_ZHANBU_DATA = "ZhanBuData";

    private PaiZhengData paiZhengData;

    private ZhanBuViewGroup zhanBuViewGroup;
    private Button zhanBuButton;
    private TextView detailText;
    /**
     * Public and static, so the parsed cards are reachable outside this screen; every parse clears
     * it first.
     */
    public static final ArrayList<Tarot> historyTarots = new ArrayList<>();

    private ZhanBuData zhanBuData;

    /**
     * Builds the tapped card's explanation with ZhanBuDetailActivity's helper and shows it
     * together with the meaning of that card's position.
     */
    private ZhanBuViewGroup.CardSelectListener tarotClickListener = new ZhanBuViewGroup.CardSelectListener() {
        @Override
        public void onCardSelected(Tarot tarot, String positionMeaning) {
            String detail = ZhanBuDetailActivity.buildDetail(tarot, zhanBuData);
            ResultDialog.showResult(getActivity(), tarot, positionMeaning, detail);
        }
    };

    // 记录格式：时间,序号-牌索引-逆位标记,...
    private String buildHistoryResult() {
        // The list is cleared before the record check, so when no record exists it stays empty and
        // the method returns null.
        historyTarots.clear();
        StringBuilder stringBuilder = new StringBuilder();
        String lastRecord = ZhanBuViewGroup.loadResult(zhanBuData.getName());
        if (lastRecord == null) {
            return null;
        }
        // Example: "T,1-12-0,2-3-1" gives two lines, the first for the deck card with index 12
        // marked reversed and the second for index 3 marked upright; the line number comes from
        // the loop counter, not from the leading position field.
        String[] split = lastRecord.split(",");
        stringBuilder.append(getString(R.string.history_zhanbu_time) + split[0] + "\n");
        stringBuilder.append(getString(R.string.history_zhanbu_result) + "\n");
        for (int i = 1; i < split.length; i++) {
            String cardItem = split[i];
            String[] cardItemSplit = cardItem.split("-");
            String index = cardItemSplit[0];
            String tarotIndex = cardItemSplit[1];
            String niwei = cardItemSplit[2];
            Tarot tarot = findTarotByIndex(tarotIndex);
            stringBuilder.append(i + "  ");
            stringBuilder.append(tarot.chineseName);
            stringBuilder.append("   ");
            // A flag of "0" means reversed and any other value means upright; the flag is set on
            // the Tarot object taken from CardDeck's list.
            if (niwei.equalsIgnoreCase("0")) {
                tarot.isNiWei = true;
                stringBuilder.append(Constant.NEGATIVE_LABEL);
            } else {
                tarot.isNiWei = false;
                stringBuilder.append(Constant.POSITIVE_LABEL);
            }

            stringBuilder.append("\n");
            historyTarots.add(tarot);
        }


        return stringBuilder.toString();
    }

    /**
     * A linear search that compares the text against each card's index in decimal, returning the
     * first match or null.
     */
    private Tarot findTarotByIndex(String tarotIndex) {
        ArrayList<Tarot> tarots = CardDeck.getTarots();
        int count = tarots.size();
        for (int i = 0; i < count; i++) {
            Tarot tarot = tarots.get(i);
            if (tarotIndex.equalsIgnoreCase("" + tarot.index)) {
                return tarot;
            }
        }
        return null;
    }

    private void showHistory() {
        zhanBuButton.setVisibility(View.GONE);
        zhanBuButton.setOnClickListener(null);
        detailText.setText(getString(R.string.zhanbu_history));
        // Called for its side effect of filling historyTarots; the returned text is not used here.
        buildHistoryResult();
        zhanBuViewGroup.setZhanBuHistory(historyTarots);
    }

    private void initData() {
        zhanBuData = (ZhanBuData) getIntent().getSerializableExtra(KEY_ZHANBU_DATA);
        ArrayList<PaiZhengData> paiZhengDatas = PaiZhengData.getPaiZhengs();
        for (int i = 0; i < paiZhengDatas.size(); i++) {
            PaiZhengData p = paiZhengDatas.get(i);
            // There is no break, so when several spreads share the subtitle the last one wins;
            // when none matches, paiZhengData stays null.
            if (p.subTitle.equals(zhanBuData.getPaizheng())) {
                paiZhengData = p;
            }
        }
        zhanBuData.initCardsSimpleBy(paiZhengData);
    }

    private void initView() {
        zhanBuButton = (Button) findViewById(R.id.btn_zhanbu);
        zhanBuButton.setVisibility(View.GONE);
        // 标题
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(zhanBuData.getName());
        // 描述
        detailText = (TextView) findViewById(R.id.zhanbu_detail);
        detailText.setText(zhanBuData.getDetail().replace("\\n", "\n"));
        zhanBuViewGroup = (ZhanBuViewGroup) findViewById(R.id.zhanbu);
        // showHistory runs only after the view group's animation ends, so it can rely on the views
        // assigned in initView.
        zhanBuViewGroup.finishListener = new ZhanBuViewGroup.AnimationDoneListener() {
            @Override
            public void onAnimationDone() {
                showHistory();
            }
        };
        zhanBuViewGroup.selectListener = tarotClickListener;
        zhanBuViewGroup.setData(zhanBuData, paiZhengData);
        findViewById(R.id.save_zhanbu).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhanbu_detail);
        initBack();
        // initData must run before initView, which reads both zhanBuData and paiZhengData.
        initData();
        initView();
    }
}
