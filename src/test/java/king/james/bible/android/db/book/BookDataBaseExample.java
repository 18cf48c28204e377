/*
 * Fills a database from a SQL file and drives the book queries end to end. Every page is visited
 * by slider position from 0 up to the total page count, printed with its root chapter's joined
 * title, its text and its spans. Then it lists the top-level books and the marks of each kind, and
 * runs a search whose posted work is drained from the main looper before the found chapters and
 * their matching page titles are printed. The static open is shared with BookDataBaseTest, so both
 * start from the same setup.
 */
package king.james.bible.android.db.book;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import king.james.bible.android.db.BaseDataBase;
import king.james.bible.android.model.BookSpan;
import king.james.bible.android.model.CChapterFind;
import king.james.bible.android.model.Comment;
import king.james.bible.android.model.chapter.ChapterShortNameAndMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: runs the jobs of BookDataBase on a data file under Robolectric and prints
 * what they return. mvn test -Dtest=BookDataBaseExample -Dexample.data=FILE -Dexample.query=WORD
 */
@RunWith(RobolectricTestRunner.class)
public class BookDataBaseExample {

    /**
     * Sets BaseDataBase up on the application and runs the file's SQL statements, one a line.
     */
    static SQLiteDatabase open(String dataFile) throws IOException {
        // init has to come before getDataBase; on a new database the first getDataBase runs the
        // helper's onCreate, so the file's statements meet the three tables already made.
        BaseDataBase.init(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = BaseDataBase.getDataBase();
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            // Each line must hold one whole statement: blank lines are skipped, and a statement
            // split over two lines would be run as two broken halves.
            if (!line.trim().isEmpty()) {
                db.execSQL(line);
            }
        }
        return db;
    }

    @Test
    public void run() throws IOException {
        SQLiteDatabase db = open(System.getProperty("example.data", "example/sample.sql"));
        int pages = BookDataBase.getBookTotalPagesCount(db);
        System.out.println("Pages: " + pages);
        for (int position = 0; position < pages; position++) {
            Comment page = BookDataBase.readCommentByPosition(db, position);
            System.out.println("  [" + position + "] " + BookDataBase.readRootParentByPosition(db, position).getToolbarTitle()
                    + " | " + page.getTitle() + ": " + page.getText());
            for (List<BookSpan> spans : page.getBookSpanPositionMap().values()) {
                for (BookSpan span : spans) {
                    System.out.println("      " + describe(span));
                }
            }
        }
        System.out.println("Books:");
        // Parent 0 holds the top-level books; with the sample data the tests expect chapters 1 and
        // 4.
        for (ChapterShortNameAndMode book : BookDataBase.getChaptersBookList(db, 0)) {
            System.out.println("  " + book.getId() + " " + book.getTitle() + " (" + book.getShortTitle() + ")");
        }
        printMarks("Highlights", BookDataBase.getAllHighlights(db));
        printMarks("Bookmarks", BookDataBase.getAllBookmarks(db));
        printMarks("Notes", BookDataBase.getAllNotes(db));

        String query = System.getProperty("example.query", "light");
        BookDataBase.getFindCursorItemChapter(null, 0, query, false, true, 0);
        // The search only posts its chapter scans to the main looper, so idle() runs them all
        // before the results are read; without it the list would be empty or partial.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Search for \"" + query + "\":");
        for (CChapterFind chapterFind : BookDataBase.getCChapterFindList(0)) {
            System.out.println("  " + BookDataBase.readRootParentByChapterId(db, chapterFind.getChapterId()).getToolbarTitle());
            Cursor cursor = BookDataBase.getListItemSearch(db, chapterFind.getListItemIds());
            // do-while because the cursor comes back already on its first row, as the test's
            // direct getString shows; each found chapter has at least one page id, which
            // getListItemSearch requires.
            do {
                System.out.println("    " + cursor.getString(cursor.getColumnIndexOrThrow("title")));
            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    private static void printMarks(String heading, List<BookSpan> marks) {
        System.out.println(heading + ":");
        for (BookSpan span : marks) {
            System.out.println("  page " + span.getCommentId() + " " + describe(span));
        }
    }

    private static String describe(BookSpan span) {
        return span.getBookSpanType() + " at " + span.getPosition() + " [" + span.getStartPosition() + "-"
                + span.getEndPosition() + "] " + span.getText();
    }
}
