package king.james.bible.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter that a search found, with the _ids of its matching pages in _id order.
 */
public class CChapterFind {
    private long chapterId;
    private List<Integer> listItemIds = new ArrayList<Integer>();

    public CChapterFind(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public List<Integer> getListItemIds() {
        return listItemIds;
    }
}
