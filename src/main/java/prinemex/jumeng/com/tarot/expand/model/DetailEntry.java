package prinemex.jumeng.com.tarot.expand.model;

/**
 * One paragraph of a category detail, with its picture.
 */
public class DetailEntry {

    private final String image;

    private final String text;

    public DetailEntry(String image, String text) {
        this.image = image;
        this.text = text;
    }

    public String getImageUrl() {
        return "assets://icons/" + image;
    }

    public String getText() {
        // Line breaks are stored as a backslash followed by n, as in the other data files.
        return text.replace("\\n", "\n");
    }
}
