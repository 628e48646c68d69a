/*
 * Tests the category screen and the detail screen it opens, which get their data through static
 * fields rather than intent extras. The test sets CategoryActicity.selectedCategory before
 * building the first screen. A row click must then set CategoryDetailActivity.selectedDetail and
 * start the detail screen, which the test builds itself to check its title and entries.
 */
package prinemex.jumeng.com.tarot.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.expand.model.Category;
import prinemex.jumeng.com.tarot.expand.model.CategoryDetail;

/** A category shows its header, name and details; a detail row opens the detail's entries. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActicityTest {

    @Test
    public void categoryShowsDetailsAndARowOpensItsEntries() {
        // The first category from the repository singleton; the static assignment must precede the
        // build, because the screen reads it during setup.
        Category category = CategoryRepository.getInstance().getCategories().get(0);
        CategoryActicity.selectedCategory = category;
        CategoryActicity activity = Robolectric.buildActivity(CategoryActicity.class).setup().get();
        assertEquals(category.getName(), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(category.getDescription(),
                ((TextView) activity.findViewById(R.id.head_detail)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // header, the details, footer
        assertEquals(category.getDetails().size() + 2, list.getAdapter().getCount());
        CategoryDetail second = category.getDetails().get(1);
        // Adapter position 2 holds details index 1, since position 0 is the header.
        TextView name = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.name);
        assertEquals(second.getName(), name.getText().toString());

        // Tapping the header at position 0 starts nothing.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 2, 0);
        assertEquals(CategoryDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The clicked row passes the very same CategoryDetail object through the static field.
        assertSame(second, CategoryDetailActivity.selectedDetail);

        // Built without an intent, the detail screen reads only the static selectedDetail set by
        // the click.
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class).setup().get();
        assertEquals(second.getName(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        ListView entries = (ListView) detail.findViewById(R.id.list);
        assertEquals(second.getEntries().size() + 2, entries.getAdapter().getCount());
        // The same header offset holds here: position 1 shows entry 0.
        TextView text = (TextView) entries.getAdapter().getView(1, null, entries).findViewById(R.id.detail);
        assertEquals(second.getEntries().get(0).getText(), text.getText().toString());
    }
}
