/*
 * Static data-access layer over the book's SQLite tables comments, cchapters and book_span: it
 * reads comments by row offset or id, walks chapter parent links up to a root chapter, and
 * inserts, updates, deletes and lists the user's spans. Rows become model objects through
 * BookModelBuilder, and single-comment reads attach that comment's spans grouped by position. Two
 * static maps cache chapter lists by parent id and each comment's root span id; they live as long
 * as the class and are shared by all callers. Most write methods close the database they are
 * given, so each needs a freshly opened handle. Search calls go to one lazily created
 * FindAsyncHelper.
 */
package king.james.bible.android.db.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import king.james.bible.android.db.BaseDataBase;
import king.james.bible.android.db.book.search.SearchChaptersHelper;
import king.james.bible.android.model.BookSpan;
import king.james.bible.android.model.BookSpanType;
import king.james.bible.android.model.CChapter;
import king.james.bible.android.model.CChapterFind;
import king.james.bible.android.model.Comment;
import king.james.bible.android.model.chapter.ChapterShortNameAndMode;
import king.james.bible.android.model.contents.ContentComment;

public class BookDataBase extends BaseDataBase {
    /**
     * Chapter lists keyed by parent_id, filled on first request by getChaptersBookList and emptied
     * only by initChapterShortNameMap.
     */
    private static Map<Long, List<ChapterShortNameAndMode>> chapterShortNameMap = new HashMap<Long, List<ChapterShortNameAndMode>>();
    /**
     * Created on first use by initFindAsyncHelper and then reused, so stopChapterSearch reaches
     * the same helper a search was started on.
     */
    private static FindAsyncHelper mFindHelper;
    /**
     * Maps a comment id to the _id of its root span row, the one with position -1; deleteBookSpan
     * drops the entry for its comment.
     */
    private static HashMap<Long, Long> bookSpanRootMap = new HashMap<Long, Long>();

    /**
     * Treats position as a zero-based row offset into comments with no ORDER BY, so position 0
     * reads the first row the table yields; returns the comment with its positioned spans grouped
     * by position, or null if no comment is built.
     */
    public static Comment readCommentByPosition(SQLiteDatabase db, long position) {
        final StringBuilder q = new StringBuilder("SELECT * FROM ");
        q.append(getCommentsAppModeTable());
        q.append(" LIMIT 1");
        q.append(" OFFSET ");
        q.append(position);
        Cursor cursor = rawQuery(db, q.toString(), null);
        Comment result = null;
        if (cursor != null && !cursor.isClosed()) {
            result = BookModelBuilder.createComment(cursor);
            if (result != null) {
                result.setBookSpanPositionMap(BookModelBuilder.createBookSpanPositionMap(getSpanList(db, result.getId())));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns only spans with position 0 or more for the comment, so the root span at position -1,
     * which getBookSpanRoot looks up, is left out. Any exception while reading stops the loop and
     * keeps the spans already read.
     */
    public static List<BookSpan> getSpanList(SQLiteDatabase db, long commentId) {
        final List<BookSpan> result = new ArrayList<BookSpan>();
        final String selection = " comment_id = ?";
        final String positionSelection = " AND position> -1";
        String[] args = {Long.toString(commentId)};
        Cursor cursor = rawQuery(db, "SELECT * FROM " + getBookSpanAppModeTable() + " WHERE " + selection + positionSelection, args);
        if (cursor == null) return result;
        try {
            do {
                BookSpan item = BookModelBuilder.createBookSpan(cursor);
                if (item != null) {
                    result.add(item);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null when no comment is built at that offset or its chapter id is 0, otherwise the
     * chapter at the top of its parent chain.
     */
    public static CChapter readRootParentByPosition(SQLiteDatabase db, long position) {
        Comment comment = readCommentByPosition(db, position);
        if (comment == null || comment.getChapterId() == 0L) return null;
        return readRootParentByChapterId(db, comment.getChapterId());
    }

    /**
     * Walks parent_id links upward until a chapter with parent 0 is reached. The chain must end at
     * 0, because the only other exit is a missing row. Each ancestor's title, as getToolbarTitle
     * gives it, is prepended, so "Genesis" above "Chapter 3" gives "Genesis 3". The root chapter
     * is returned carrying that joined title.
     */
    public static CChapter readRootParentByChapterId(SQLiteDatabase db, long chapterId) {
        CChapter cchapter = null;
        boolean isRoot = false;
        String bookTitle = "";
        long loopChapterId = chapterId;
        while (!isRoot) {
            Cursor cursor = rawQuery(db, "SELECT * FROM " + getCchaptersAppModeTable() + " WHERE _id = " + loopChapterId, null);
            // A null cursor or unbuilt chapter ends the walk with null rather than a partly joined
            // title.
            if (cursor == null) return null;
            cchapter = BookModelBuilder.createCchapter(cursor);
            cursor.close();
            if (cchapter == null) return null;
            loopChapterId = cchapter.getParentId();
            bookTitle = BookModelBuilder.getToolbarTitle(cchapter.getTitle()) + bookTitle;
            if (loopChapterId == 0L) {
                isRoot = true;
            }
        }
        cchapter.setToolbarTitle(bookTitle);
        return cchapter;
    }

    /**
     * Looks up the _id of the comment's span row with position -1 and caches it per comment.
     * Returns -1 when the cursor is null or the read throws, and that -1 is not cached, so the
     * next call queries again.
     */
    public static long getBookSpanRoot(SQLiteDatabase db, long commentId) {
        if (bookSpanRootMap.size() > 0) {
            Long root = bookSpanRootMap.get(commentId);
            if (root != null)
                return root;
        }
        final String selection = " comment_id = ?";
        final String positionSelection = " AND position= -1";
        String[] args = {Long.toString(commentId)};
        Cursor cursor = rawQuery(db, "SELECT * FROM " + getBookSpanAppModeTable() + " WHERE " + selection + positionSelection, args);
        if (cursor == null) return -1;
        long result = -1;
        try {
            // The id is read with getInt and widened to long.
            result = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        } catch (Exception e) {
            cursor.close();
            return result;
        }
        bookSpanRootMap.put(commentId, result);

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Every row in comments counts as one page, so the total equals the comment count.
     */
    public static int getBookTotalPagesCount(SQLiteDatabase db) {
        return getTableRecordsCount(db, "comments");
    }

    /**
     * Returns 0 when the cursor is null, closed or has no rows, or when the query or read throws.
     */
    private static int getTableRecordsCount(SQLiteDatabase db, String table) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = rawQuery(db, "SELECT COUNT (*) FROM " + table, null);
            if (cursor == null || cursor.isClosed() || cursor.getCount() < 1) return 0;
            result = cursor.getInt(0);
        } catch (Exception e) {
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * @param db
     * @param bookSpan
     * @return inserted ID
     */
    public static long createBookSpan(SQLiteDatabase db, BookSpan bookSpan) {
        return createBookSpan(db, bookSpan, getBookSpanAppModeTable());
    }

    /**
     * Inserts into the given table, closes db, and stores the new row id on the span;
     * SQLiteDatabase.insert returns -1 on failure, so the span then carries id -1.
     */
    public static long createBookSpan(SQLiteDatabase db, BookSpan bookSpan, String table) {
        long result = db.insert(table, null, getBookSpanContentValues(bookSpan));
        db.close();
        bookSpan.setId(result);
        return result;
    }

    /**
     * Holds every column except _id, so the same values serve inserts, where SQLite assigns the
     * id, and updates, which match on it; the type is stored by its enum name.
     */
    private static ContentValues getBookSpanContentValues(BookSpan bookSpan) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("comment_id", bookSpan.getCommentId());
        initialValues.put("chapter_id", bookSpan.getChapterId());
        initialValues.put("chapter_root_id", bookSpan.getChapterRootId());
        initialValues.put("position", bookSpan.getPosition());
        initialValues.put("date", bookSpan.getDate());
        initialValues.put("start_position", bookSpan.getStartPosition());
        initialValues.put("end_position", bookSpan.getEndPosition());
        initialValues.put("text", bookSpan.getText());
        initialValues.put("type_str", bookSpan.getBookSpanType().name());
        return initialValues;
    }

    /**
     * Rewrites all columns of the row whose _id equals the span's id and returns the number of
     * rows changed, 0 if none matched; db is closed afterwards.
     */
    public static long updateBookSpan(SQLiteDatabase db, BookSpan bookSpan) {
        long result = db.update(
                getBookSpanAppModeTable(),
                getBookSpanContentValues(bookSpan),
                "_id = ?",
                new String[]{String.valueOf(bookSpan.getId())}
        );
        db.close();
        return result;
    }

    /**
     * Deletes all listed ids in one statement: for ids 4, 9 and 12 the clause is _id IN (?,?,?)
     * bound to "4", "9", "12". db is closed afterwards.
     */
    public static void deleteBookSpanByIds(SQLiteDatabase db, Collection<Long> ids) {
        String[] idArgs = new String[ids.size()];
        int counter = 0;
        for (Long id : ids) {
            idArgs[counter] = id.toString();
            counter++;
        }
        db.delete(
                getBookSpanAppModeTable(),
                "_id IN (" + makeMultipleRestriction(ids.size()) + ")",
                idArgs
        );
        db.close();
    }

    /**
     * Builds n comma-joined placeholders: for n = 3 the loop gives ",?,?,?" and replaceFirst drops
     * the leading comma, leaving "?,?,?"; n = 0 gives an empty string.
     */
    protected static String makeMultipleRestriction(int n) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            builder.append(",?");
        }
        String parameters = builder.toString();
        return parameters.replaceFirst(",", "");
    }

    /**
     * Removes one span row and forgets the cached root span id of commentId, so the next
     * getBookSpanRoot call for that comment queries again.
     */
    public static void deleteBookSpan(SQLiteDatabase db, long bookSpanId, long commentId) {
        db.delete(
                getBookSpanAppModeTable(),
                "_id = ?",
                new String[]{String.valueOf(bookSpanId)}
        );
        db.close();
        bookSpanRootMap.remove(commentId);
    }

    /**
     * Returns the span built from the row with that _id, or null only when the cursor is null.
     */
    public static BookSpan getBookSpan(SQLiteDatabase db, long bookSpanId) {
        final String selection = " _id = ?";
        String[] args = new String[]{Long.toString(bookSpanId)};
        Cursor cursor = rawQuery(db, "SELECT * FROM " + getBookSpanAppModeTable() + " WHERE " + selection, args);
        if (cursor == null) return null;
        BookSpan result = BookModelBuilder.createBookSpan(cursor);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Same result shape as readCommentByPosition but selected by _id; returns null when the cursor
     * is null or closed or no comment is built.
     */
    public static Comment readCommentById(SQLiteDatabase db, long commentId) {
        String query = "SELECT * FROM " + getCommentsAppModeTable() + " WHERE _id = " + commentId;
        Comment comment = null;
        Cursor cursor = rawQuery(db, query, null);
        if (cursor == null || cursor.isClosed()) return comment;
        comment = BookModelBuilder.createComment(cursor);
        if (comment != null) {
            comment.setBookSpanPositionMap(BookModelBuilder.createBookSpanPositionMap(getSpanList(db, comment.getId())));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return comment;
    }

    /**
     * Counts comments with a smaller _id, giving the comment's zero-based index in _id order: for
     * ids 3, 7 and 9, comment 9 gets 2. Returns 0 when the cursor is null.
     */
    public static int readCommentPosition(SQLiteDatabase db, long commentId) {
        Cursor cursor = rawQuery(db, "SELECT COUNT (*) FROM " + getCommentsAppModeTable() + " WHERE _id < " + commentId, null);
        if (cursor == null) return 0;
        int result = cursor.getInt(0) ;
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    public static List<BookSpan> getAllHighlights(SQLiteDatabase db) {
        return getListBookSpan(db, BookSpanType.getHighlights());
    }

    /**
     * Selects spans whose type_str is any of the given strings, with one placeholder per type; an
     * empty array makes makePlaceholders throw.
     */
    private static List<BookSpan> getListBookSpan(SQLiteDatabase db, String[] types) {
        List<BookSpan> res = new ArrayList<BookSpan>();
        String selection = "type_str IN (" + makePlaceholders(types.length) + ")";
        Cursor cursor = rawQuery(db, "SELECT * FROM " + getBookSpanAppModeTable() + " WHERE " + selection, types);
        if (cursor == null) return res;
        // No null check is needed on add, since createBookSpan always returns a span object.
        do {
            res.add(BookModelBuilder.createBookSpan(cursor));
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }

    /**
     * Builds len placeholders joined by commas, "?" for 1 and "?,?,?" for 3; the buffer is sized
     * to exactly len*2-1 characters, and len below 1 throws.
     */
    private static String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    public static List<BookSpan> getAllBookmarks(SQLiteDatabase db) {
        return getListBookSpan(db, BookSpanType.Bookmark);
    }

    /**
     * Selects spans of one type, binding the type as its string form.
     */
    private static List<BookSpan> getListBookSpan(SQLiteDatabase db, BookSpanType type) {
        List<BookSpan> res = new ArrayList<BookSpan>();
        String selection = "type_str = ?";
        String[] selectionArgs = {"" + type};
        Cursor cursor = rawQuery(db, "SELECT * FROM " + getBookSpanAppModeTable() + " WHERE " + selection, selectionArgs);
        if (cursor == null) return res;
        do {
            res.add(BookModelBuilder.createBookSpan(cursor));
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }

    public static List<BookSpan> getAllNotes(SQLiteDatabase db) {
        return getListBookSpan(db, BookSpanType.Note);
    }

    /**
     * Serves the list from chapterShortNameMap when present; otherwise reads every cchapters row
     * with this parent_id into entries of short title, title, mode and id, and caches the list. A
     * null, closed or empty cursor returns an empty list without caching, so that parent is
     * queried again next time. Callers get the cached list object itself, so changing it changes
     * later results.
     */
    public static List<ChapterShortNameAndMode> getChaptersBookList(SQLiteDatabase db, long parentId) {
        if (chapterShortNameMap.containsKey(parentId)) {
            return chapterShortNameMap.get(parentId);
        }
        List<ChapterShortNameAndMode> result = new ArrayList<ChapterShortNameAndMode>();
        try {
            Cursor cursor = getChaptersBookListCursor(db, parentId);
            if (cursor == null || cursor.isClosed()) return result;
            if (cursor.getCount() < 1) return result;
            do {
                String shortTitle = cursor.getString(cursor.getColumnIndexOrThrow("short_title"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                int mode = cursor.getInt(cursor.getColumnIndexOrThrow("mode"));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                ChapterShortNameAndMode chapterShortNameAndMode = new ChapterShortNameAndMode(shortTitle, title, mode, id);
                result.add(chapterShortNameAndMode);
            } while (cursor.moveToNext());
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        chapterShortNameMap.put(parentId, result);
        return result;
    }

    /**
     * Discards every cached chapter list and preloads the top level, parent_id 0.
     */
    public static void initChapterShortNameMap(SQLiteDatabase db) {
        chapterShortNameMap = new HashMap<Long, List<ChapterShortNameAndMode>>();
        getChaptersBookList(db, 0);
    }

    public static Cursor getChaptersBookListCursor(SQLiteDatabase db, long parentId) {
        final String selection = " parent_id = ?";
        String[] args = {Long.toString(parentId)};
        return rawQuery(db, "SELECT * FROM " + getCchaptersAppModeTable() + " WHERE " + selection, args);
    }

    /**
     * Returns null when the cursor is null; otherwise a ContentComment holding the chapter's
     * comment count, 0 if the read fails. Only a chapter with exactly one comment also gets a
     * slider position, that comment's index as readCommentPosition computes it.
     */
    public static ContentComment getChapterCommentCount(SQLiteDatabase db, long chapterId) {
        final String selection = " chapter_id = ?";
        String[] args = {Long.toString(chapterId)};
        Cursor cursor = rawQuery(db, "SELECT COUNT (*) FROM " + getCommentsAppModeTable() + " WHERE " + selection, args);
        if (cursor == null) return null;
        int res = 0;
        ContentComment result = new ContentComment(0, 0);
        try {
            res = cursor.getInt(0);
        } catch (Exception e) {
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        result.setCount(res);
        if (res == 1) {
            result.setSliderPosition(readCommentPosition(db, getFirstCommentId(db, chapterId)));
        }
        return result;
    }

    /**
     * Returns the _id of one comment of the chapter, the first the unordered LIMIT 1 query yields,
     * or 0 when the cursor is null.
     */
    public static long getFirstCommentId(SQLiteDatabase db, long chapterId) {
        final String selection = " chapter_id = ?";
        String[] args = {Long.toString(chapterId)};
        Cursor cursor = rawQuery(db, "SELECT _id FROM " + getCommentsAppModeTable() + " WHERE " + selection + " LIMIT 1", args);
        if (cursor == null) return 0;
        long result = cursor.getLong(cursor.getColumnIndex("_id"));
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Lists the chapter's comments without their span maps, unlike readCommentById; comments that
     * fail to build are skipped.
     */
    public static List<Comment> getCommentList(SQLiteDatabase db, long chapterId) {
        final String selection = " chapter_id = ?";
        String[] args = {Long.toString(chapterId)};
        String query = "SELECT * FROM " + getCommentsAppModeTable() + " WHERE " + selection;
        List<Comment> result = new ArrayList<Comment>();
        Cursor cursor = rawQuery(db, query, args);
        if (cursor == null || cursor.isClosed()) return result;
        do {
            Comment comment = BookModelBuilder.createComment(cursor);
            if (comment != null) {
                result.add(comment);
            }
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Empties the whole book_span table; unlike the single-row writes, it leaves db open.
     */
    public static void deleteAllSpanBook(SQLiteDatabase db) {
        deleteAllBookSpan(db, "book_span");
    }

    public static void deleteAllBookSpan(SQLiteDatabase db, String tableName) {
        db.execSQL("DELETE FROM " + tableName);
    }

    public static List<BookSpan> getSpanListBook(SQLiteDatabase db) {
        return getSpanList(db, "book_span");
    }

    /**
     * Reads every row of the named table with no filter, so root spans at position -1 are
     * included; the String argument selects this overload over getSpanList(db, long).
     */
    public static List<BookSpan> getSpanList(SQLiteDatabase db, String tableName) {
        String[] placeHolders = new String[0];
        String query = "SELECT * FROM " + tableName;
        List<BookSpan> result = new ArrayList<BookSpan>();
        Cursor cursor = rawQuery(db, query, placeHolders);
        if (cursor == null) return result;
        do {
            result.add(BookModelBuilder.createBookSpan(cursor));
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    public static List<CChapterFind> getCChapterFindList(int mode) {
        return SearchChaptersHelper.getCChapterFindList(mode);
    }

    /**
     * Creates the shared helper if needed and hands the search arguments straight to it; nothing
     * is returned here.
     */
    public static void getFindCursorItemChapter(Set<Long> ids, int mode, String query, boolean exact, boolean allCorpus, long startId) {
        initFindAsyncHelper();
        mFindHelper.getFindItemChapter(ids, mode, query, exact, allCorpus, startId);
    }

    /**
     * Returns an open cursor of _id, chapter_id and title for the given comment ids, which the
     * caller must close; each id is bound as a string, and an empty list makes makePlaceholders
     * throw.
     */
    public static Cursor getListItemSearch(SQLiteDatabase db, List<Integer> listItemIds) {
        String[] args = new String[listItemIds.size()];
        for (int i = 0; i < listItemIds.size(); i++) {
            args[i] = "" + listItemIds.get(i);
        }
        return rawQuery(db, "SELECT _id, chapter_id, title FROM " + getCommentsAppModeTable() + " WHERE _id IN (" + makePlaceholders(args.length) + ")", args);
    }

    /**
     * Maps each cchapters _id to its full title, not the getToolbarTitle form; returns an empty
     * map when the cursor is null.
     */
    public static Map<Integer, String> getChapterNameMap(SQLiteDatabase db) {
        Map<Integer, String> result = new HashMap<Integer, String>();
        Cursor cursor = rawQuery(db, "SELECT * FROM cchapters", null);
        if (cursor == null) return result;
        do {
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            int index = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            result.put(index, title);
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fixed table names; most queries here take their table from these three getters, while some
     * use the same names as literals.
     */
    private static String getBookSpanAppModeTable() {
        return "book_span";
    }

    private static String getCchaptersAppModeTable() {
        return "cchapters";
    }

    private static String getCommentsAppModeTable() {
        return "comments";
    }

    /**
     * Creates the helper first so the stop call never reaches a null field.
     */
    public static void stopChapterSearch() {
        initFindAsyncHelper();
        mFindHelper.stopChapterSearch();
    }

    private static void initFindAsyncHelper() {
        if (mFindHelper == null) {
            mFindHelper = new FindAsyncHelper();
        }
    }

}
