package king.james.bible.android.model.chapter;

/**
 * An entry of the chapter tree, as the chapter list shows it.
 */
public class ChapterShortNameAndMode {
    private String shortTitle;
    private String title;
    private int mode;
    private int id;

    public ChapterShortNameAndMode(String shortTitle, String title, int mode, int id) {
        this.shortTitle = shortTitle;
        this.title = title;
        this.mode = mode;
        this.id = id;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
