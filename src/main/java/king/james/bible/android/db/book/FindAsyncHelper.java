package king.james.bible.android.db.book;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import king.james.bible.android.db.BaseDataBase;
import king.james.bible.android.db.book.search.SearchChaptersHelper;
import king.james.bible.android.model.CChapterFind;
import king.james.bible.android.model.Comment;

/**
 * Searches the pages' text chapter by chapter on the main looper: each chapter's scan is posted
 * on its own, so the screen stays live, and a stop removes what is still pending.
 */
public class FindAsyncHelper {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mSearch;

    /**
     * Ends a search still running, then starts one over the chapters of the mode from startId on,
     * in _id order: all of them with allCorpus, else those in ids. Returns at once; the chapters
     * found go to SearchChaptersHelper's list for the mode.
     */
    public void getFindItemChapter(final Set<Long> ids, int mode, String query, boolean exact, boolean allCorpus, long startId) {
        stopChapterSearch();
        final List<Long> chapterIds = new ArrayList<Long>();
        Cursor cursor = BaseDataBase.getDataBase().rawQuery("SELECT _id FROM cchapters WHERE mode = ? AND _id >= ? ORDER BY _id",
                new String[]{String.valueOf(mode), String.valueOf(startId)});
        while (cursor.moveToNext()) {
            if (allCorpus || ids.contains(cursor.getLong(0))) {
                chapterIds.add(cursor.getLong(0));
            }
        }
        cursor.close();
        String word = Pattern.quote(query);
        final Pattern pattern = Pattern.compile(exact ? "(?<!\\w)" + word + "(?!\\w)" : word,
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS);
        final List<CChapterFind> found = SearchChaptersHelper.newCChapterFindList(mode);
        mSearch = new Runnable() {
            private int next = 0;

            @Override
            public void run() {
                if (next >= chapterIds.size()) {
                    mSearch = null;
                    return;
                }
                CChapterFind chapterFind = findInChapter(BaseDataBase.getDataBase(), chapterIds.get(next++), pattern);
                if (chapterFind != null) {
                    found.add(chapterFind);
                }
                mHandler.post(this);
            }
        };
        mHandler.post(mSearch);
    }

    private static CChapterFind findInChapter(SQLiteDatabase db, long chapterId, Pattern pattern) {
        CChapterFind result = new CChapterFind(chapterId);
        for (Comment comment : BookDataBase.getCommentList(db, chapterId)) {
            if (comment.getText() != null && pattern.matcher(comment.getText()).find()) {
                result.getListItemIds().add((int) comment.getId());
            }
        }
        return result.getListItemIds().isEmpty() ? null : result;
    }

    /**
     * Ends a search still running, keeping the chapters found so far.
     */
    public void stopChapterSearch() {
        if (mSearch != null) {
            mHandler.removeCallbacks(mSearch);
            mSearch = null;
        }
    }
}
