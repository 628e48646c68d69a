/*
 * Holds one tools-list category for CategoryRepository: its name, description and image file name,
 * plus a details list that the repository fills through getDetails after construction.
 */
package prinemex.jumeng.com.tarot.expand.model;

import java.util.ArrayList;

/**
 * A category of the tools list with its details.
 */
public class Category {

    private final String name;

    private final String description;

    private final String image;

    private final ArrayList<CategoryDetail> details = new ArrayList<CategoryDetail>();

    public Category(String name, String description, String image) {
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

    public String getImageUrl() {
        return "assets://icons/" + image;
    }

    public ArrayList<CategoryDetail> getDetails() {
        return details;
    }
}
