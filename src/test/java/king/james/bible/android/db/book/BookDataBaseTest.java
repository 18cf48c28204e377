/*
 * Checks BookDataBase against the sample file: paging by slider position, root chapters and their
 * joined titles, creating and deleting marks, the cached root span and chapter tree, copying marks
 * to another table, the posted search, and empty tables. Each test starts from a freshly filled
 * database and a rebuilt chapter-tree cache, and the expected numbers are the sample's ids and
 * counts.
 */
package king.james.bible.android.db.book;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import king.james.bible.android.db.BaseDataBase;
import king.james.bible.android.model.BookSpan;
import king.james.bible.android.model.BookSpanType;
import king.james.bible.android.model.CChapterFind;
import king.james.bible.android.model.Comment;
import king.james.bible.android.model.chapter.ChapterShortNameAndMode;
import king.james.bible.android.model.contents.ContentComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the jobs of BookDataBase on the example's data file (example/sample.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class BookDataBaseTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = BookDataBaseExample.open("example/sample.sql");
        // Rebuilds the cached chapter tree to match the data just loaded; otherwise the tree is
        // not re-read, as chapterTreeIsCachedPerParentUntilInit shows.
        BookDataBase.initChapterShortNameMap(db);
    }

    @After
    public void tearDown() {
        // Closes the shared handle; a later getDataBase would have the helper reopen it.
        BaseDataBase.getDataBase().close();
    }

    @Test
    public void pagesBySliderPositionLeaveTheRootSpanOut() {
        // The five pages take slider positions 0 to 4; position 1 is page 2, and
        // readCommentPosition maps that id back to 1.
        assertEquals(5, BookDataBase.getBookTotalPagesCount(db));
        Comment page = BookDataBase.readCommentByPosition(db, 1);
        assertEquals(2, page.getId());
        assertEquals(1, BookDataBase.readCommentPosition(db, page.getId()));
        // Page 2 also owns root span 1 (see rootSpanIsCachedUntilDeleteBookSpan), yet its map
        // holds only the two spans at position 0.
        assertEquals(Collections.singleton(0), page.getBookSpanPositionMap().keySet());
        assertEquals(2, page.getBookSpanPositionMap().get(0).size());
    }

    @Test
    public void pageById() {
        Comment page = BookDataBase.readCommentById(db, 1);
        assertEquals("Genesis 1:1", page.getTitle());
        assertEquals("The first verse.", page.getBookSpanPositionMap().get(3).get(0).getText());
    }

    @Test
    public void rootParentCarriesTheJoinedToolbarTitle() {
        // The toolbar title is joined along the parent chain: the root above slider position 1
        // reads "Genesis 1", and chapter 5 climbs to root 4, reading "Exodus Intro".
        assertEquals("Genesis 1", BookDataBase.readRootParentByPosition(db, 1).getToolbarTitle());
        assertEquals(4, BookDataBase.readRootParentByChapterId(db, 5).getId());
        assertEquals("Exodus Intro", BookDataBase.readRootParentByChapterId(db, 5).getToolbarTitle());
    }

    @Test
    public void marksAreCreatedReadUpdatedAndDeleted() {
        BookSpan span = new BookSpan();
        span.setCommentId(3);
        span.setPosition(1);
        span.setText("heavens");
        span.setBookSpanType(BookSpanType.HighlightBlue);
        // createBookSpan returns the new row's _id, which getBookSpan then reads back.
        long id = BookDataBase.createBookSpan(db, span);
        assertEquals(BookSpanType.HighlightBlue, BookDataBase.getBookSpan(BaseDataBase.getDataBase(), id).getBookSpanType());
        span.setBookSpanType(BookSpanType.Note);
        // updateBookSpan returns the count of rows changed, one here.
        assertEquals(1, BookDataBase.updateBookSpan(BaseDataBase.getDataBase(), span));
        assertEquals(BookSpanType.Note, BookDataBase.getSpanList(BaseDataBase.getDataBase(), 3).get(0).getBookSpanType());
        BookDataBase.deleteBookSpan(BaseDataBase.getDataBase(), id, 3);
        // Deletes several marks in one call by _id; afterwards neither page 2 nor page 3 lists
        // any.
        BookDataBase.deleteBookSpanByIds(BaseDataBase.getDataBase(), Arrays.asList(2L, 3L));
        assertTrue(BookDataBase.getSpanList(BaseDataBase.getDataBase(), 3).isEmpty());
        assertTrue(BookDataBase.getSpanList(BaseDataBase.getDataBase(), 2).isEmpty());
    }

    @Test
    public void rootSpanIsCachedUntilDeleteBookSpan() {
        // Page 2's root span is 1, while -1 says page 1 has none.
        assertEquals(1, BookDataBase.getBookSpanRoot(db, 2));
        assertEquals(-1, BookDataBase.getBookSpanRoot(db, 1));
        // Moving span 1 off the root position by SQL does not reach the cached answer, which stays
        // 1 until deleteBookSpan for page 2; after it the lookup reflects the table again and
        // gives -1.
        db.execSQL("UPDATE book_span SET position = 0 WHERE _id = 1");
        assertEquals(1, BookDataBase.getBookSpanRoot(db, 2));
        BookDataBase.deleteBookSpan(db, 2, 2);
        assertEquals(-1, BookDataBase.getBookSpanRoot(BaseDataBase.getDataBase(), 2));
    }

    @Test
    public void marksByKind() {
        // The sample has two highlights, bookmark span 1 and note span 4.
        assertEquals(2, BookDataBase.getAllHighlights(db).size());
        assertEquals(1, BookDataBase.getAllBookmarks(db).get(0).getId());
        assertEquals(4, BookDataBase.getAllNotes(db).get(0).getId());
    }

    @Test
    public void chapterTreeIsCachedPerParentUntilInit() {
        List<ChapterShortNameAndMode> books = BookDataBase.getChaptersBookList(db, 0);
        assertEquals(Arrays.asList(1, 4), Arrays.asList(books.get(0).getId(), books.get(1).getId()));
        // A newly inserted top-level chapter goes unseen: the same cached list object comes back
        // until initChapterShortNameMap reloads, and only then are there three books.
        db.execSQL("INSERT INTO cchapters (_id, parent_id, title, mode) VALUES (7, 0, 'Leviticus', 0)");
        assertSame(books, BookDataBase.getChaptersBookList(db, 0));
        BookDataBase.initChapterShortNameMap(db);
        assertEquals(3, BookDataBase.getChaptersBookList(db, 0).size());
        // Chapter 1 has two child chapters.
        Cursor cursor = BookDataBase.getChaptersBookListCursor(db, 1);
        assertEquals(2, cursor.getCount());
        cursor.close();
        assertEquals("Introduction", BookDataBase.getChapterNameMap(db).get(5));
    }

    @Test
    public void chapterPages() {
        // Chapter 2 has two pages, so no single page's slider position is given and it reads 0;
        // chapter 6 has one page, page 5, at slider position 4, the last of the five.
        ContentComment two = BookDataBase.getChapterCommentCount(db, 2);
        assertEquals(2, two.getCount());
        assertEquals(0, two.getSliderPosition());
        ContentComment one = BookDataBase.getChapterCommentCount(db, 6);
        assertEquals(1, one.getCount());
        assertEquals(4, one.getSliderPosition());
        assertEquals(5, BookDataBase.getFirstCommentId(db, 6));
        assertEquals(2, BookDataBase.getCommentList(db, 2).size());
    }

    @Test
    public void wholeTablesOfMarksAreCopied() {
        // WHERE 0 copies book_span's columns into an empty table, which the table-name overloads
        // then fill, read and empty.
        db.execSQL("CREATE TABLE backup AS SELECT * FROM book_span WHERE 0");
        for (BookSpan span : BookDataBase.getSpanListBook(db)) {
            BookDataBase.createBookSpan(BaseDataBase.getDataBase(), span, "backup");
        }
        BookDataBase.deleteAllSpanBook(BaseDataBase.getDataBase());
        assertTrue(BookDataBase.getSpanListBook(BaseDataBase.getDataBase()).isEmpty());
        // All four of the sample's marks reach the copy, even after book_span itself is emptied.
        assertEquals(4, BookDataBase.getSpanList(BaseDataBase.getDataBase(), "backup").size());
        BookDataBase.deleteAllBookSpan(BaseDataBase.getDataBase(), "backup");
        assertTrue(BookDataBase.getSpanList(BaseDataBase.getDataBase(), "backup").isEmpty());
    }

    @Test
    public void searchFindsChaptersAndTheirPages() {
        // Matching ignores case, so "LIGHT" finds chapters 2 and 5 in _id order; exact drops 5,
        // the subset {5, 3} without allCorpus keeps only 5, and startId 3 skips chapter 2.
        assertEquals(Arrays.asList(2L, 5L), search(null, "LIGHT", false, true, 0));
        List<Integer> pageIds = BookDataBase.getCChapterFindList(0).get(0).getListItemIds();
        Cursor cursor = BookDataBase.getListItemSearch(db, pageIds);
        assertEquals("Genesis 1:3", cursor.getString(cursor.getColumnIndexOrThrow("title")));
        cursor.close();
        assertEquals(Arrays.asList(2L), search(null, "light", true, true, 0));
        assertEquals(Arrays.asList(5L), search(new HashSet<Long>(Arrays.asList(5L, 3L)), "light", false, false, 0));
        assertEquals(Arrays.asList(5L), search(null, "light", false, true, 3));
        // Stopping before the looper runs removes every pending scan, and the mode's list, already
        // started anew, stays empty.
        BookDataBase.getFindCursorItemChapter(null, 0, "light", false, true, 0);
        BookDataBase.stopChapterSearch();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BookDataBase.getCChapterFindList(0).isEmpty());
    }

    /**
     * Runs one search in mode 0, drains the main looper so every chapter gets scanned, and returns
     * the found chapter ids in the order found.
     */
    private static List<Long> search(HashSet<Long> ids, String query, boolean exact, boolean allCorpus, long startId) {
        BookDataBase.getFindCursorItemChapter(ids, 0, query, exact, allCorpus, startId);
        shadowOf(Looper.getMainLooper()).idle();
        List<Long> result = new ArrayList<Long>();
        for (CChapterFind chapterFind : BookDataBase.getCChapterFindList(0)) {
            result.add(chapterFind.getChapterId());
        }
        return result;
    }

    @Test
    public void emptyTablesGiveNullEmptyOrZero() {
        BookDataBase.deleteAllSpanBook(db);
        db.execSQL("DELETE FROM comments");
        db.execSQL("DELETE FROM cchapters");
        // Rebuilds the chapter-tree cache so it no longer holds the deleted chapters.
        BookDataBase.initChapterShortNameMap(db);
        assertNull(BookDataBase.readCommentByPosition(db, 0));
        assertNull(BookDataBase.readRootParentByChapterId(db, 1));
        assertNull(BookDataBase.getBookSpan(db, 1));
        assertEquals(0, BookDataBase.getBookTotalPagesCount(db));
        assertEquals(0, BookDataBase.getChapterCommentCount(db, 2).getCount());
        assertTrue(BookDataBase.getAllNotes(db).isEmpty());
        assertTrue(BookDataBase.getChaptersBookList(db, 0).isEmpty());
        assertTrue(BookDataBase.getChapterNameMap(db).isEmpty());
    }

    @Test
    public void unknownTypeReadsAsNullAndPlaceholdersMatchTheirCount() {
        db.execSQL("UPDATE book_span SET type_str = 'Underline' WHERE _id = 4");
        // A type_str that names no constant reads back as a null type.
        assertNull(BookDataBase.getBookSpan(db, 4).getBookSpanType());
        // Gives n question marks joined by commas; zero gives none.
        assertEquals("?,?,?", BookDataBase.makeMultipleRestriction(3));
        assertEquals("", BookDataBase.makeMultipleRestriction(0));
    }

    @Test(expected = RuntimeException.class)
    public void searchListOfNoPagesFails() {
        // An empty id list throws, so callers pass only non-empty lists, such as a found chapter's
        // page ids.
        BookDataBase.getListItemSearch(db, new ArrayList<Integer>());
    }
}
