/*
 * Shows the user agreement screen and records consent through the shared DataManager instance. The
 * agree button closes the screen and marks agreement. The reject button opens a confirmation
 * dialog, whose confirm path also marks agreement and whose cancel path closes without recording
 * anything.
 */
package prinemex.jumeng.com.tarot.login;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.StatusBarUtil;
import prinemex.jumeng.com.tarot.base.BaseActivity;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.ui.DialogView;

public class UserXieYeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_xieyi);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.xieyi_title_color));
        // Listeners are bound after setContentView, because findViewById would return null before
        // the layout is inflated.
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.user_xieyi_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the activity to close, so markAgreed on the next line
                // still runs within this click.
                finish();
                DataManager.getInstance().markAgreed();
            }
        });
        findViewById(R.id.user_xieyi_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting does not close the screen here; the dialog's buttons decide the
                // outcome.
                showRejectDialog();
            }
        });
    }
    // Asks once more before the agreement is rejected; agreeing here records it, rejecting only closes.
    private void showRejectDialog() {
        final DialogView dialogView = DialogView.createWithTitleAndTexts(this, getString(R.string.com_tip),
                getString(R.string.xieyi_refect_tip),
                getString(R.string.xieyi_refect),
                getString(R.string.xieyi_agreen));
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                finish();
                DataManager.getInstance().markAgreed();
            }
        });
        dialogView.setCancelListener(new DialogView.CancelListener() {
            @Override
            public void onCancel() {
                // Closes without calling markAgreed, so no consent is stored.
                finish();
            }
        });
        // The dialog is shown only after both listeners are attached, so either button has a
        // handler.
        dialogView.show();
    }
}
