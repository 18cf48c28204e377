/*
 * A mark's row held as plain fields, one for each column of "book_span", which BookDataBase reads
 * into and writes from; the tests feed these getters into the highlight, bookmark and note
 * listings.
 */
package king.james.bible.android.model;

/**
 * A mark on a page (a highlight, bookmark or note): a row of the "book_span" table. Position -1
 * is the page's root span.
 */
public class BookSpan {
    /**
     * The row's _id, assigned by AUTOINCREMENT; createBookSpan returns it and getBookSpan reads a
     * span back by it.
     */
    private long id;
    /**
     * _id of the page (Comment) the mark lies on; span lists and the root-span lookup are asked
     * for by this page id.
     */
    private long commentId;
    private long chapterId;
    private long chapterRootId;
    /**
     * Comment groups a page's marks in its span map under this value.
     */
    private int position;
    private long date;
    /**
     * Together with endPosition, it bounds the marked stretch, printed by the example as
     * [start-end].
     */
    private int startPosition;
    private int endPosition;
    private String text;
    /**
     * Read back through BookSpanType.getEnum, so a stored type_str that names no constant leaves
     * this null.
     */
    private BookSpanType bookSpanType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getChapterRootId() {
        return chapterRootId;
    }

    public void setChapterRootId(long chapterRootId) {
        this.chapterRootId = chapterRootId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public BookSpanType getBookSpanType() {
        return bookSpanType;
    }

    public void setBookSpanType(BookSpanType bookSpanType) {
        this.bookSpanType = bookSpanType;
    }
}
