package lib.main.study.search;

import com.elnoren.mobile.search.SearchHistoryItem;

/**
 * A keyword searched before, as the topic search records it: a {@link SearchHistoryItem} read as a
 * count and a time.
 */
public class SearchHistory extends SearchHistoryItem {

    /**
     * Reads and writes the inherited searchCount and updateTime fields directly, with no checks.
     */
    public int getCount() {
        return searchCount;
    }

    public void setCount(int count) {
        searchCount = count;
    }

    public void setTime(long time) {
        updateTime = time;
    }
}
