/*
 * Keeps search keywords in one SQLite table, with one row per SearchHistoryItem, through a single
 * shared helper made from the application context. getHistory reads the rows of one type, newest
 * first, into new items. insert and update write the item's four data columns through values, and
 * insert stores the new row id back into the item so a later update can find that row. The code
 * here does not merge duplicate keywords or count searches; callers set searchCount and updateTime
 * themselves.
 */
package com.elnoren.mobile.search.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.search.SearchHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords searched on this device, kept per search type in a small database, the most
 * recent first.
 */
public class SearchHistoryManager extends SQLiteOpenHelper {
    public static final String TABLE = "search_history";
    private static SearchHistoryManager instance;

    private SearchHistoryManager(Context context) {
        // Database file name and schema version 1; raising the version runs onUpgrade, which is
        // empty, so the old table stays as it is.
        super(context, "search_history.db", null, 1);
    }

    public static synchronized SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared helper from holding on to an activity.
            instance = new SearchHistoryManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, "
                + "searchCount INTEGER, updateTime INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The keywords of a search type, the most recent first. */
    public List<SearchHistoryItem> getHistory(int type) {
        List<SearchHistoryItem> items = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws; type is passed as a
        // bound argument, and rows are sorted by updateTime, largest first.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "updateTime DESC")) {
            while (cursor.moveToNext()) {
                SearchHistoryItem item = new SearchHistoryItem();
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                item.keyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
                item.searchCount = cursor.getInt(cursor.getColumnIndexOrThrow("searchCount"));
                item.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("updateTime"));
                // The type is copied from the argument rather than read from the row, since the
                // query returns only rows of that type.
                item.type = type;
                items.add(item);
            }
        }
        return items;
    }

    public void insert(SearchHistoryItem item) {
        // insert returns the new row id, or -1 if the row could not be written; that id then
        // becomes the key that update uses.
        item.id = getWritableDatabase().insert(TABLE, null, values(item));
    }

    public void update(SearchHistoryItem item) {
        // Only the row whose id matches changes; an item never inserted (id 0) matches no row,
        // because AUTOINCREMENT ids start at 1.
        getWritableDatabase().update(TABLE, values(item), "id = ?", new String[]{String.valueOf(item.id)});
    }

    /**
     * Only the four data columns are put here; id is left out, so SQLite assigns it on insert and
     * it stays fixed on update.
     */
    private static ContentValues values(SearchHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("keyword", item.keyword);
        values.put("searchCount", item.searchCount);
        values.put("updateTime", item.updateTime);
        values.put("type", item.type);
        return values;
    }
}
