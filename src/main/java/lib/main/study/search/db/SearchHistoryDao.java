/*
 * Reads and writes topic search keywords in the search history table that SearchHistoryManager
 * owns, through one shared instance created on first use. query finds a row by type and keyword
 * and builds a SearchHistory from it; insert and update hand the object to the manager.
 */
package lib.main.study.search.db;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.mobile.search.dao.SearchHistoryManager;

import lib.main.study.search.SearchHistory;

/**
 * The topic search's keywords, kept in the one search history table of
 * {@link SearchHistoryManager}: found by type and keyword, inserted and updated there.
 */
public class SearchHistoryDao {
    private static SearchHistoryDao instance;
    private final SearchHistoryManager manager;

    private SearchHistoryDao(Context context) {
        manager = SearchHistoryManager.getInstance(context);
    }

    public static synchronized SearchHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryDao(context);
        }
        return instance;
    }

    /** The row of this type and keyword, or null. */
    public SearchHistory query(int type, String keyword) {
        // Try-with-resources closes the cursor on every path, including the null return.
        try (Cursor cursor = manager.getReadableDatabase().query(SearchHistoryManager.TABLE, null,
                "type = ? AND keyword = ?", new String[]{String.valueOf(type), keyword}, null, null, null)) {
            // No matching row gives null; when several rows match, only the first is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            SearchHistory history = new SearchHistory();
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any of
            // these columns.
            history.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            history.keyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
            history.searchCount = cursor.getInt(cursor.getColumnIndexOrThrow("searchCount"));
            history.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("updateTime"));
            // Taken from the argument rather than the cursor, since the row was selected by this
            // type.
            history.type = type;
            return history;
        }
    }

    public void insert(SearchHistory history) {
        manager.insert(history);
    }

    public void update(SearchHistory history) {
        manager.update(history);
    }
}
