/*
 * One page's row with its marks attached; BookDataBase returns it looked up either by _id or by
 * slider position, and the search scans its text.
 */
package king.james.bible.android.model;

import java.util.List;
import java.util.Map;

/**
 * A page of the book: a row of the "comments" table, with its spans grouped by position.
 */
public class Comment {
    private long id;
    private long chapterId;
    private String title;
    private String text;
    private int rank;
    /**
     * Keys are BookSpan positions, each with the spans at that position; the tests expect the root
     * span at -1 left out, so a page whose other marks all sit at 0 has the key set {0}.
     */
    private Map<Integer, List<BookSpan>> bookSpanPositionMap;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Map<Integer, List<BookSpan>> getBookSpanPositionMap() {
        return bookSpanPositionMap;
    }

    public void setBookSpanPositionMap(Map<Integer, List<BookSpan>> bookSpanPositionMap) {
        this.bookSpanPositionMap = bookSpanPositionMap;
    }
}
