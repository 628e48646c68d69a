/*
 * Decides whether a tarot reading may start by checking membership, an owned single-use package, a
 * payment switch and a local use count, and provides shared helpers for reading screens. A
 * subclass calls canStartDivination before a reading. When it returns false, it has already opened
 * one of three dialogs. The use-package path posts to the server, and only a confirmed activation
 * sets taocanActivated and calls the onPackageActivated hook. Counts are kept in DivinationCounter
 * and in app preferences under a per-day key, and showResult renders a spread's text into a
 * dialog.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lib.common.app.base.core.net.HttpUtils;
import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.DivinationCounter;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.paizheng.PaiZhengData;
import prinemex.jumeng.com.tarot.ui.DialogView;
import prinemex.jumeng.com.tarot.util.AppUtils;
import prinemex.jumeng.com.tarot.vip.VIPInfoActivity;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;

public class ZhanBuActivity extends BaseActivity {

    /**
     * Becomes true only after the server confirms a single package for this screen, and is cleared
     * again on every onCreate.
     */
    protected boolean taocanActivated = false;

    /**
     * The key is the current local date formatted as yyyy.MM.dd followed by "_cardcount", so each
     * calendar day gets a separate counter that starts from 0.
     */
    private String buildDailyCountKey() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        return new SimpleDateFormat("yyyy.MM.dd").format(now) + "_cardcount";
    }

    /**
     * Read-modify-write of the overall counter that canStartDivination compares with 5.
     */
    protected void incrementDivinationCount() {
        int count = DivinationCounter.getCount();
        count++;
        DivinationCounter.setCount(count);
    }

    /**
     * A missing key reads as 0, so the first call of a day stores 1; apply writes the new value
     * asynchronously.
     */
    protected void incrementDailyCount() {
        String key = buildDailyCountKey();
        int count = MainApplication.getInstance().getPreferences().getInt(key, 0);
        count++;
        MainApplication.getInstance().getPreferences().edit().putInt(key, count).apply();
    }

    /**
     * The checks run in a fixed order and the first match decides: any of the three membership
     * flags allows the reading; otherwise an owned single package opens the use dialog; otherwise,
     * if payment is enabled, the buy dialog opens; the count matters only when payment is
     * disabled. Example: no membership, no package and payment disabled give true at count 4 and
     * open the VIP dialog at count 5. Every false return has already shown a dialog.
     */
    protected boolean canStartDivination() {
        int count = DivinationCounter.getCount();
        // 会员不受次数限制
        if (UserManager.getInstance().isVip() || UserManager.getInstance().isZhanBuVip() || UserManager.getInstance().isTaoCanActive()) {
            return true;
        }
        // 若有购买的占卜套餐，则需激活
        if (UserManager.getInstance().hasSingleTaoCan()) {
            showUsePackageDialog();
            return false;
        }
        // 引导购买单次占卜套餐
        if (Constant.isPayEnabled()) {
            showBuySinglePackageDialog();
            return false;
        }
        // 5次以内，放行
        if (count < 5) {
            return true;
        }
        // 超出次数，引导购买VIP
        showBuyVipDialog();
        return false;
    }

    private void showBuySinglePackageDialog() {
        // The price shown is Constant.tiltX cast to int, so any fractional part is dropped.
        String message = "购买单次占卜套餐即可占卜一次(仅" + ((int)Constant.tiltX) + "元)";
        DialogView dialogView = DialogView.createWithMessage(getActivity(), message);
        dialogView.setTitleText("占卜一次");
        dialogView.setConfirmText("立即购买");
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                // Confirming starts the payment-and-user check inherited from BaseActivity with
                // the code "1".
                useAliPayAndCheckUser("1");
            }
        });
        dialogView.show();
    }

    private void showBuyVipDialog() {
        DialogView dialogView = DialogView.createWithTitleAndTexts(getActivity(), getString(R.string.join_vip), getString(R.string.vip_zhanbu), getString(R.string.buy_all_vip), getString(R.string.buy_other_vip));
        dialogView.show();
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(getActivity(), VIPInfoActivity.class);
                startActivity(intent);
            }
        });
        // The cancel button does not simply close the dialog: it also starts the inherited payment
        // flow, here with the code "4".
        dialogView.setCancelListener(new DialogView.CancelListener() {
            @Override
            public void onCancel() {
                ((BaseActivity) getActivity()).useAliPayAndCheckUser("4");
            }
        });
    }

    /**
     * Identical to showBuyVipDialog except for the message resource; it is protected so subclasses
     * can show it.
     */
    protected void showHistoryVipDialog() {
        DialogView dialogView = DialogView.createWithTitleAndTexts(getActivity(), getString(R.string.join_vip), getString(R.string.vip_zhanbu_history), getString(R.string.buy_all_vip), getString(R.string.buy_other_vip));
        dialogView.show();
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(getActivity(), VIPInfoActivity.class);
                startActivity(intent);
            }
        });
        dialogView.setCancelListener(new DialogView.CancelListener() {
            @Override
            public void onCancel() {
                ((BaseActivity) getActivity()).useAliPayAndCheckUser("4");
            }
        });
    }

    /**
     * Only the sure button acts; any other dismissal leaves the package unused and the reading not
     * started.
     */
    private void showUsePackageDialog() {
        DialogView dialog = DialogView.createWithTitleAndTexts(getActivity(), "使用套餐", "您有一个单次占卜套餐，是否使用该套餐进行占卜?", "不使用", "立即使用");
        dialog.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                activateSinglePackage();
            }
        });
        dialog.show();
    }

    /**
     * The HTTP post runs on a new thread, and its response is handed back through mBaseHandler, so
     * the wait dialog and the flags are updated on that handler's thread rather than on the
     * worker.
     */
    private void activateSinglePackage() {
        showWaitDialog("设置占卜中，请稍后...");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String postUrl = AppConfig.getServer() + "/TarotWeb/usertaocan";
                final String postContent = "username=" + UserManager.getInstance().getUserName();
                final String response = HttpUtils.post(postUrl, postContent);
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        // Only result code 0 counts as success; any other response just closes the
                        // wait dialog and leaves taocanActivated false.
                        if (AppUtils.hasResultCode(response, 0)) {
                            taocanActivated = true;
                            // The subclass hook runs before UserManager is told that the package
                            // was consumed.
                            onPackageActivated();
                            UserManager.getInstance().onTaoCanUsed();
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Empty hook; a subclass overrides it to start the reading once activation is confirmed.
     */
    protected void onPackageActivated() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so a recreated screen does not carry over an earlier
        // activation.
        taocanActivated = false;
        super.onCreate(savedInstanceState);
        initGoogleChannel();
    }

    /**
     * Per-position meanings come from zhanBuData's own card list when it has entries, and
     * otherwise from paiZhengData.details. If neither has entries, the card header is shown with
     * no lines below it. Example: two cards give lines starting with 第1 and 第2, each followed by
     * the card_mean string and the meaning.
     */
    protected void showResult(PaiZhengData paiZhengData, ZhanBuData zhanBuData) {
        String title = zhanBuData.getName();
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.zhanbu_paizheng) + zhanBuData.getPaizheng() + "\n\n");
        sb.append(getString(R.string.zhanbu_paizheng_zhuyao));
        // The stored text contains a literal backslash followed by n, which is turned into real
        // line breaks here.
        sb.append(zhanBuData.getDetail().replace("\\n", "\n"));
        sb.append(getString(R.string.zhanbu_paizheng_card));
        ArrayList<String> cards = zhanBuData.getCards();
        if (cards != null && zhanBuData.getCards().size() > 0) {
            for (int i = 0, size = zhanBuData.getCards().size(); i < size; i++) {
                sb.append("第" + (i + 1) + getString(R.string.zhanbu_paizheng_card_mean));
                sb.append(zhanBuData.getCards().get(i));
                sb.append("\n");
            }
        } else if (paiZhengData.details != null && paiZhengData.details.size() > 0){
            for (int i = 0, size = paiZhengData.details.size(); i < size; i++) {
                sb.append("第" + (i + 1) + getString(R.string.zhanbu_paizheng_card_mean));
                sb.append(paiZhengData.details.get(i).getCardDescirbe());
                sb.append("\n");
            }
        }
        DialogView alertDialog = DialogView.createWithMessage(getActivity(), sb.toString());
        alertDialog.setTitleText(title);
        alertDialog.setMessageGravity(Gravity.LEFT);
        alertDialog.show();
    }
}
