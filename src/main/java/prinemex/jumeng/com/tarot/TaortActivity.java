/*
 * Hosts the main tabbed screen. Five fragments declared in the layout are looked up, and every one
 * except the divination fragment is hidden, so that one shows first. The radio group listener
 * finds the checked button and passes it to tabClickListener. That listener hides all five
 * fragments and then shows the one matching the button's id. onCreate also counts an app open,
 * fetches the AVOS online config to decide whether the rate prompt may show for this channel, and
 * flags the screen as running. Pause and resume report page timing to Umeng.
 */
package prinemex.jumeng.com.tarot;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOnlineConfigureListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.everyday.DayFragment;
import prinemex.jumeng.com.tarot.intrduce.IntrduceFragment;
import prinemex.jumeng.com.tarot.paimian.PaiMianFragment;
import prinemex.jumeng.com.tarot.paizheng.PaiZhengFragment;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuFragment;

@SuppressLint("NewApi")
public class TaortActivity extends BaseActivity {
    /**
     * Set to true by the online-config callback when "ShowRate_<channel>" equals "true" in any
     * case; nothing in this class sets it back to false.
     */
    public static boolean rateShown = false;
    /**
     * True from the main screen's creation until it is destroyed; the log-in screens read it to
     * decide whether to start it again.
     */
    public static boolean isRunning = false;
    public static int currentTab = 0;
    private ZhanBuFragment divinationFragment;
    private PaiMianFragment cardFacesFragment;
    private PaiZhengFragment spreadFragment;
    private IntrduceFragment introFragment;
    private DayFragment dayFragment;
    /**
     * Holds the last fetched config value and stays null if the parameter is missing from the
     * config.
     */
    private String showRateValue = "false";
    private View.OnClickListener tabClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideAllFragments();
            FragmentManager fm = getSupportFragmentManager();
            // Example: tab_3 shows divinationFragment. An id with no case leaves every fragment
            // hidden, because hideAllFragments has already run.
            switch (v.getId()) {
                case R.id.tab_1: {
                    fm.beginTransaction().show(dayFragment).commit();
                }
                break;
                case R.id.tab_2: {
                    fm.beginTransaction().show(introFragment).commit();
                }
                break;
                case R.id.tab_3: {
                    fm.beginTransaction().show(divinationFragment).commit();
                }
                break;
                case R.id.tab_4: {
                    fm.beginTransaction().show(cardFacesFragment).commit();
                }
                break;
                case R.id.tab_5: {
                    fm.beginTransaction().show(spreadFragment).commit();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener is registered before updateOnlineConfig so it is in place when the data
     * arrives. Example: channel "xiaomi" gives the key "ShowRate_xiaomi", and an empty channel
     * gives "ShowRate_".
     */
    private void initRateCheck() {
        AVOnlineConfigureListener callback = new AVOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject jsonObject) {
                Logger.logMessage(jsonObject.toString());
                String key = "ShowRate_" + Analytics.getChannel();
                showRateValue = AVAnalytics.getConfigParams(TaortActivity.this, key);
                if (showRateValue != null && showRateValue.equalsIgnoreCase("true")) {
                    rateShown = true;
                }
            }
        };
        AVAnalytics.setOnlineConfigureListener(callback);
        AVAnalytics.updateOnlineConfig(this);
    }


    /**
     * The fragments come from the inflated layout, so this must run after setContentView and
     * before bindRadioGroup, whose listener uses them. Each hide is its own transaction, and
     * commit applies it asynchronously.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        dayFragment = (DayFragment) fm.findFragmentById(R.id.fg_days);
        introFragment = (IntrduceFragment) fm.findFragmentById(R.id.fg_intrduce);
        divinationFragment = (ZhanBuFragment) fm.findFragmentById(R.id.fg_zhanbu);
        cardFacesFragment = (PaiMianFragment) fm.findFragmentById(R.id.fg_paimian);
        spreadFragment = (PaiZhengFragment) fm.findFragmentById(R.id.fg_paizheng);
        fm.beginTransaction().hide(dayFragment).commit();
        fm.beginTransaction().hide(spreadFragment).commit();
        fm.beginTransaction().hide(introFragment).commit();
        fm.beginTransaction().hide(cardFacesFragment).commit();
    }

    /**
     * Every child of the group is cast to RadioButton, so the group must hold only RadioButtons.
     * The first checked child is forwarded, and checkedId goes unused.
     */
    private void bindRadioGroup() {
        RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    RadioButton btn = (RadioButton) radioGroup.getChildAt(j);
                    if (btn.isChecked()) {
                        tabClickListener.onClick(btn);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Hiding a fragment that is already hidden changes nothing, so every tab switch can start from
     * a fully hidden set.
     */
    private void hideAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().hide(dayFragment).commit();
        fm.beginTransaction().hide(divinationFragment).commit();
        fm.beginTransaction().hide(introFragment).commit();
        fm.beginTransaction().hide(cardFacesFragment).commit();
        fm.beginTransaction().hide(spreadFragment).commit();
    }

    /**
     * Exposes the refresh method inherited from BaseActivity publicly.
     */
    public void refreshContent() {
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first and cleared in onDestroy, so the flag is true only between creation and
        // destruction of this screen.
        isRunning = true;
        AppConfig.countOpen();
        // The layout must be inflated before initFragments looks up the fragments it declares.
        setContentView(R.layout.main_tarot_layout_new);
        initFragments();
        initRateCheck();
        initBase();
        bindRadioGroup();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported before the session pause, mirroring onResume, where the page
        // start comes after the session resume under the same "Tarot" name.
        MobclickAgent.onPageEnd("Tarot");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tarot");
        MobclickAgent.onResume(this);
    }
}
