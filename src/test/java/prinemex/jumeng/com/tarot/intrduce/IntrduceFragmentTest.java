/*
 * Tests the intro fragment inside the main activity. Its list shows IntroItem.loadItems() after
 * one extra row, and tapping an entry toggles its content. With the system property
 * ShowRate_xiaomi set to "true", the first tap shows a rating dialog instead. Accepting it sends
 * an ACTION_VIEW market intent and marks the app rated, after which taps toggle as usual. The
 * property and the static rateShown flag outlive a test, so both are cleared after each.
 */
package prinemex.jumeng.com.tarot.intrduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;

/** Title rows and entries after a blank row; a tap opens and closes an entry, or asks for a rating first. */
@RunWith(RobolectricTestRunner.class)
public class IntrduceFragmentTest {

    @After
    public void clearRate() {
        System.clearProperty("ShowRate_xiaomi");
        TaortActivity.rateShown = false;
    }

    @Test
    public void entriesOpenAndClose() {
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        ListView list = introList(activity);
        ArrayList<IntroItem> items = IntroItem.loadItems();
        // One extra row comes first, so item i sits at adapter position i + 1.
        assertEquals(items.size() + 1, list.getAdapter().getCount());
        assertEquals(items.get(0).title, ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
        View entry = row(list, 2);
        assertEquals(items.get(1).subtitle, ((TextView) entry.findViewById(R.id.name)).getText().toString());
        assertEquals(items.get(1).description, ((TextView) entry.findViewById(R.id.subname)).getText().toString());
        assertEquals(View.GONE, entry.findViewById(R.id.content).getVisibility());

        // The state is read from a fresh view built by getView, so the open or closed state is
        // kept by the adapter, not by the view that was clicked.
        entry.performClick();
        TextView content = (TextView) row(list, 2).findViewById(R.id.content);
        assertEquals(View.VISIBLE, content.getVisibility());
        // The item's content holds literal backslash-n pairs, which the row shows as line breaks.
        assertEquals(items.get(1).content.replace("\\n", "\n"), content.getText().toString());
        row(list, 2).performClick();
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.content).getVisibility());
        // With the property unset, no tap shows the rating dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlineParameterAsksForARatingOnce() {
        System.setProperty("ShowRate_xiaomi", "true");
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        // Idling lets the work the activity posted during startup run before the tap, so the
        // rating setting is in effect.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = introList(activity);
        row(list, 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.com_rate_open),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The tap that shows the dialog leaves the entry closed.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.content).getVisibility());

        dialog.findViewById(R.id.sure).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market details URI with the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(MainApplication.getInstance().isRated());
        assertFalse(dialog.isShowing());

        // Once rated, the same tap opens the entry and shows no dialog.
        row(list, 2).performClick();
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.content).getVisibility());
    }

    @Test
    public void rateWithoutAnAppStoreKeepsTheAppRunning() {
        System.setProperty("ShowRate_xiaomi", "true");
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // sure click below reaches the path where the store link cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens market:// links
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        row(introList(activity), 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());
        // The dialog still closes and the activity keeps running even though the store link failed
        // to start.
        assertFalse(activity.isFinishing());
    }

    private static ListView introList(TaortActivity activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fg_intrduce).getView()
                .findViewById(R.id.intrduce_list);
    }

    /**
     * A null convertView makes getView build a new row each call, so every read reflects the
     * adapter's current state.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
