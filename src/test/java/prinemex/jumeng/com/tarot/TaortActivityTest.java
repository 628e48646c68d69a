/*
 * Runs the main activity under Robolectric. One test checks that a launch raises the open counter,
 * and that exactly one of the five tab fragments is visible at start and after each tab click. The
 * other test adds four tab fragments to fresh containers and checks that each places its view in
 * its own container. assertOnlyVisible finds fragments by the container ids in FRAGMENTS, so TABS
 * and FRAGMENTS must stay aligned by index.
 */
package prinemex.jumeng.com.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.everyday.DayFragment;
import prinemex.jumeng.com.tarot.intrduce.IntrduceFragment;
import prinemex.jumeng.com.tarot.paimian.PaiMianFragment;
import prinemex.jumeng.com.tarot.paizheng.PaiZhengFragment;

/** The app starts on the divination tab (counting the start), and each tab's button shows its fragment alone. */
@RunWith(RobolectricTestRunner.class)
public class TaortActivityTest {
    /**
     * The tab button at position i must show the fragment at position i in FRAGMENTS.
     */
    private static final int[] TABS = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5};
    private static final int[] FRAGMENTS = {R.id.fg_days, R.id.fg_intrduce, R.id.fg_zhanbu, R.id.fg_paimian,
            R.id.fg_paizheng};

    @Test
    public void startsOnDivinationAndTabsSwitchFragments() {
        assertSame(MainApplication.getInstance(), RuntimeEnvironment.getApplication());
        // The counter is read before the launch, so the check holds whatever earlier tests left in
        // it.
        int opens = AppConfig.getOpenCount();
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        assertEquals(opens + 1, AppConfig.getOpenCount());
        FragmentManager fm = activity.getSupportFragmentManager();
        // Position 2 in FRAGMENTS is fg_zhanbu, the fragment expected at start.
        assertOnlyVisible(fm, 2);
        for (int tab = 0; tab < TABS.length; tab++) {
            ((RadioButton) activity.findViewById(TABS[tab])).setChecked(true);
            // Idling the main looper runs posted work, such as a committed fragment transaction,
            // before the visibility check.
            shadowOf(Looper.getMainLooper()).idle();
            assertOnlyVisible(fm, tab);
        }
    }

    /** Each tab fragment also opens when added to a container, its view a child of that container. */
    @Test
    public void tabFragmentsOpenInAContainer() {
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        // The fragment for fg_zhanbu is not among these four.
        Fragment[] fragments = {new DayFragment(), new IntrduceFragment(), new PaiMianFragment(), new PaiZhengFragment()};
        for (Fragment fragment : fragments) {
            FrameLayout container = new FrameLayout(activity);
            // A generated id gives each new container a distinct id for the transaction to target.
            container.setId(View.generateViewId());
            activity.addContentView(container, new FrameLayout.LayoutParams(100, 100));
            activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
            shadowOf(Looper.getMainLooper()).idle();
            // Fails if the fragment put its view anywhere but the container it was added to.
            assertSame(container, fragment.getView().getParent());
        }
    }

    private static void assertOnlyVisible(FragmentManager fm, int shown) {
        for (int i = 0; i < FRAGMENTS.length; i++) {
            // The lookup uses the container id each fragment was placed in by the activity.
            Fragment fragment = fm.findFragmentById(FRAGMENTS[i]);
            if (i == shown) {
                // The message names the fragment that should have been visible.
                assertFalse("fragment " + i + " hidden", fragment.isHidden());
            } else {
                assertTrue("fragment " + i + " shown", fragment.isHidden());
            }
        }
    }
}
