/*
 * Holds one item of a category: its name, description and image file name, plus a list of
 * DetailEntry paragraphs that CategoryRepository appends through getEntries.
 */
package prinemex.jumeng.com.tarot.expand.model;

import java.util.ArrayList;

/**
 * One item of a category, explained by its entries.
 */
public class CategoryDetail {

    private final String name;

    private final String description;

    private final String image;

    private final ArrayList<DetailEntry> entries = new ArrayList<DetailEntry>();

    public CategoryDetail(String name, String description, String image) {
        this.name = name;
        this.description = description;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Works like Category: the icons folder of the assets is prefixed to the stored file name.
     */
    public String getImageUrl() {
        return "assets://icons/" + image;
    }

    public ArrayList<DetailEntry> getEntries() {
        return entries;
    }
}
