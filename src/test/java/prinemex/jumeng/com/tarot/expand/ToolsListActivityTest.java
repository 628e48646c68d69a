/*
 * Checks the tools list screen. Its adapter holds the tools_names rows plus two extra rows, and
 * clicks on positions 1 to 3, the lot tube and the my-lots button each start a given activity.
 * Each started intent is read in order from the shadow's queue.
 */
package prinemex.jumeng.com.tarot.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.expand.CQ.DaShiAllQianActivity;
import prinemex.jumeng.com.tarot.expand.CQ.DaShiChouQianActivity;
import prinemex.jumeng.com.tarot.taobao.ShopActivity;

/** The tools list after a blank header row; each row, the lot tube and the my-lots button open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolsListActivityTest {

    @Test
    public void rowsAndButtonsOpenTheirScreens() {
        ToolsListActivity activity = Robolectric.buildActivity(ToolsListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        String[] names = activity.getResources().getStringArray(R.array.tools_names);
        // Two rows beyond the names, with the first name at position 1.
        assertEquals(names.length + 2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(names[0], ((TextView) row.findViewById(R.id.title)).getText().toString());

        // Cleared first, so the assertSame below proves the click itself set the category.
        CategoryActicity.selectedCategory = null;
        // Position 1 opens the first category, 2 the lot drawing and 3 the shop.
        list.performItemClick(row, 1, 0);
        assertStarted(activity, CategoryActicity.class);
        assertSame(CategoryRepository.getInstance().getCategories().get(0), CategoryActicity.selectedCategory);
        list.performItemClick(row, 2, 0);
        assertStarted(activity, DaShiChouQianActivity.class);
        list.performItemClick(row, 3, 0);
        assertStarted(activity, ShopActivity.class);
        activity.findViewById(R.id.qiantong).performClick();
        assertStarted(activity, DaShiChouQianActivity.class);
        activity.findViewById(R.id.my_qian).performClick();
        assertStarted(activity, DaShiAllQianActivity.class);
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call checks the next start
     * only; an unexpected extra start would shift every later check.
     */
    private static void assertStarted(Activity activity, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
