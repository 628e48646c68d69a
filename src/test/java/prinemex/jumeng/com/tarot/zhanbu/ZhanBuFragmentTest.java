/*
 * Builds the main tarot activity, finds the divination fragment's ViewPager and checks that it has
 * one page per title in the zhanbu_categories array. It then shows page 1, finds that page's list
 * by its title tag and checks the category and row name of the first reading. Tapping that row
 * must start the detail activity with the same reading and the index 1.
 */
package prinemex.jumeng.com.tarot.zhanbu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.zhanbu.detail.ZhanBuDetailActivity;

/** The divination tab lists the readings by category; a tap opens the reading. */
@RunWith(RobolectricTestRunner.class)
public class ZhanBuFragmentTest {

    @Test
    public void readingsByCategoryAndTapOpensReading() {
        TaortActivity activity = Robolectric.buildActivity(TaortActivity.class).setup().get();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.fg_zhanbu).getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.zhanbu_pager);
        String[] titles = activity.getResources().getStringArray(R.array.zhanbu_categories);
        assertEquals(titles.length, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Running the main looper lets the page switch and the building of the new page's list
        // finish before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles[1], pager.getAdapter().getPageTitle(1));

        // Each page's ListView is tagged with its category title, so findViewWithTag returns the
        // list of the page just shown.
        ListView list = (ListView) pager.findViewWithTag(titles[1]);
        ZhanBuData reading = (ZhanBuData) list.getItemAtPosition(0);
        assertEquals(1, reading.getCategory());
        View row = list.getChildAt(0);
        assertEquals(reading.getName(), ((TextView) row.findViewById(R.id.zhanbu_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhanBuDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(reading.getName(), ((ZhanBuData) intent.getSerializableExtra(ZhanBuDetailActivity.EXTRA_ZHANBU_DATA)).getName());
        assertEquals(1, intent.getIntExtra(ZhanBuDetailActivity.EXTRA_ZHANBU_INDEX, -1));
    }
}
