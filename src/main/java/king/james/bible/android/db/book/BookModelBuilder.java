/*
 * Turns the current row of a cursor into Comment, CChapter or BookSpan objects and groups spans by
 * position, for use by BookDataBase. The builders differ on failure: createComment returns null,
 * createBookSpan returns a span filled up to the failing column, and createCchapter lets the
 * exception through. Cursors are read where they stand and are never moved or closed here.
 */
package king.james.bible.android.db.book;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import king.james.bible.android.model.BookSpan;
import king.james.bible.android.model.BookSpanType;
import king.james.bible.android.model.CChapter;
import king.james.bible.android.model.Comment;

public class BookModelBuilder {
    /**
     * Returns null for a null or closed cursor, and null when a column is missing or unreadable,
     * since the catch drops the half-built comment.
     */
    public static Comment createComment(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) return null;
        Comment comment = null;
        try {
            comment = new Comment();
            comment.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            comment.setChapterId(cursor.getLong(cursor.getColumnIndex("chapter_id")));
            comment.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            comment.setText(cursor.getString(cursor.getColumnIndex("text")));
            comment.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
        } catch (Exception e) {
            comment = null;
        }
        return comment;
    }

    /**
     * Groups spans by position, each list keeping input order: positions 2, 5, 2 give 2 mapped to
     * the first and third spans and 5 to the second. An empty input gives an empty map.
     */
    public static Map<Integer, List<BookSpan>> createBookSpanPositionMap(List<BookSpan> bookSpanList) {
        Map<Integer, List<BookSpan>> result = new HashMap<Integer, List<BookSpan>>();
        for (BookSpan bookSpan : bookSpanList) {
            if (result.containsKey(bookSpan.getPosition())) {
                result.get(bookSpan.getPosition()).add(bookSpan);
            } else {
                List<BookSpan> list = new ArrayList<BookSpan>();
                list.add(bookSpan);
                result.put(bookSpan.getPosition(), list);
            }
        }
        return result;
    }

    public static CChapter createCchapter(Cursor cursor) {
        CChapter cchapter = new CChapter();
        cchapter.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        // parent_id is read as an int and widened to long.
        cchapter.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
        cchapter.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        cchapter.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
        cchapter.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
        cchapter.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
        return cchapter;
    }

    /**
     * Removes every "Chapter" and turns "Introduction" into " Intro", so "Chapter 12" becomes "
     * 12", whose leading space separates it from the book title it is appended to.
     */
    public static String getToolbarTitle(String title) {
        return title.replace("Chapter", "").replace("Introduction", " Intro");
    }

    /**
     * The catch keeps fields set before a failing column and leaves the later ones at their
     * defaults.
     */
    public static BookSpan createBookSpan(Cursor cursor) {
        BookSpan item = new BookSpan();
        try {
            item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            item.setChapterId(cursor.getLong(cursor.getColumnIndex("chapter_id")));
            item.setChapterRootId(cursor.getLong(cursor.getColumnIndex("chapter_root_id")));
            item.setCommentId(cursor.getLong(cursor.getColumnIndex("comment_id")));
            item.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            item.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            item.setStartPosition(cursor.getInt(cursor.getColumnIndex("start_position")));
            item.setEndPosition(cursor.getInt(cursor.getColumnIndex("end_position")));
            item.setText(cursor.getString(cursor.getColumnIndex("text")));
            item.setBookSpanType(BookSpanType.getEnum(cursor.getString(cursor.getColumnIndex("type_str"))));
        } catch (Exception e) {
        }
        return item;
    }
}
