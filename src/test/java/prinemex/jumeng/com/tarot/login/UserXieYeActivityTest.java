/*
 * Checks the agree and reject paths of UserXieYeActivity against the "agreed" flag kept in the
 * "data_manager" shared preferences. The preferences are wiped before each path and a fresh
 * activity is built, so no pass sees the flag left by an earlier one.
 */
package prinemex.jumeng.com.tarot.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prinemex.jumeng.com.tarot.R;

/** Agree records the consent and closes; reject asks again, whose agree records and whose reject only closes. */
@RunWith(RobolectricTestRunner.class)
public class UserXieYeActivityTest {

    /**
     * A missing entry reads as false.
     */
    private static boolean agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data_manager", Context.MODE_PRIVATE)
                .getBoolean("agreed", false);
    }

    /**
     * commit() writes synchronously, so the next activity reads an empty file.
     */
    private static void clearAgreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("data_manager", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    @Test
    public void agreeRecordsAndRejectAsksAgain() {
        clearAgreed();
        UserXieYeActivity activity = Robolectric.buildActivity(UserXieYeActivity.class).setup().get();
        activity.findViewById(R.id.user_xieyi_agree).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(agreed());

        // Runs the reject path twice, once for each dialog button.
        for (int button : new int[] {R.id.cancel, R.id.sure}) {
            clearAgreed();
            activity = Robolectric.buildActivity(UserXieYeActivity.class).setup().get();
            activity.findViewById(R.id.user_xieyi_reject).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(activity.isFinishing());
            dialog.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
            // Only the dialog's sure button records agreement. Cancel also closes the screen, but
            // the flag stays false.
            assertTrue(agreed() == (button == R.id.sure));
        }
    }
}
