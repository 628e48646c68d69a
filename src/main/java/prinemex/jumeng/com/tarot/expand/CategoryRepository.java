/*
 * Builds the tools list's category tree from the category plist through DataManager: Category
 * objects holding CategoryDetail objects, which hold DetailEntry objects. getInstance hands out
 * one shared repository. getCategories parses the asset on its first call and after that returns
 * the same list. Both methods are synchronized, so callers arriving together on the first call
 * still create one instance and one list.
 */
package prinemex.jumeng.com.tarot.expand;

import java.util.ArrayList;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.data.DataManager;
import prinemex.jumeng.com.tarot.expand.model.Category;
import prinemex.jumeng.com.tarot.expand.model.CategoryDetail;
import prinemex.jumeng.com.tarot.expand.model.DetailEntry;
import prinemex.longevitysoft.android.xml.plist.domain.Dict;
import prinemex.longevitysoft.android.xml.plist.domain.PArray;

/**
 * The categories of the tools list (e.g. palmistry), read once from the category plist asset.
 */
public class CategoryRepository {

    private static CategoryRepository instance;

    private ArrayList<Category> categories;

    /**
     * Synchronized on the class, so two threads on the first call cannot both create a repository.
     */
    public static synchronized CategoryRepository getInstance() {
        if (instance == null) {
            instance = new CategoryRepository();
        }
        return instance;
    }

    /**
     * Categories in file order. Root dict key "Categories"; each category has name, describe,
     * image and "details"; each detail has name, describe, image and "entries"; each entry has
     * image and text.
     */
    public synchronized ArrayList<Category> getCategories() {
        // The parse happens at most once per repository, and callers get the cached list itself,
        // so a change one caller makes to it is seen by every later caller.
        if (categories == null) {
            categories = loadCategories();
        }
        return categories;
    }

    private static ArrayList<Category> loadCategories() {
        ArrayList<Category> list = new ArrayList<Category>();
        PArray items = DataManager.loadArray(R.string.category_file, "Categories");
        // Three nested loops keep file order at every level: categories, then each category's
        // details, then each detail's entries.
        for (int i = 0; i < items.size(); i++) {
            // The cast assumes every element of the Categories array is a dict; the same holds for
            // the details and entries arrays below.
            Dict item = (Dict) items.get(i);
            Category category = new Category(item.getConfiguration("name").getValue(),
                    item.getConfiguration("describe").getValue(), item.getConfiguration("image").getValue());
            PArray details = item.getConfigurationArray("details");
            for (int j = 0; j < details.size(); j++) {
                Dict d = (Dict) details.get(j);
                CategoryDetail detail = new CategoryDetail(d.getConfiguration("name").getValue(),
                        d.getConfiguration("describe").getValue(), d.getConfiguration("image").getValue());
                PArray entries = d.getConfigurationArray("entries");
                for (int k = 0; k < entries.size(); k++) {
                    Dict e = (Dict) entries.get(k);
                    // Entries are appended straight into the detail's own list through getEntries,
                    // because the constructors take no children.
                    detail.getEntries().add(new DetailEntry(e.getConfiguration("image").getValue(),
                            e.getConfiguration("text").getValue()));
                }
                category.getDetails().add(detail);
            }
            list.add(category);
        }
        return list;
    }
}
