package king.james.bible.android.db.book.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import king.james.bible.android.model.CChapterFind;

/**
 * Holds the chapters found by the latest search of each mode, in the order found.
 */
public class SearchChaptersHelper {
    private static Map<Integer, List<CChapterFind>> cchapterFindMap = new HashMap<Integer, List<CChapterFind>>();

    public static List<CChapterFind> getCChapterFindList(int mode) {
        List<CChapterFind> result = cchapterFindMap.get(mode);
        return result == null ? new ArrayList<CChapterFind>() : result;
    }

    /**
     * Starts the mode's list anew for a new search, and returns it for the search to fill.
     */
    public static List<CChapterFind> newCChapterFindList(int mode) {
        List<CChapterFind> result = new ArrayList<CChapterFind>();
        cchapterFindMap.put(mode, result);
        return result;
    }
}
