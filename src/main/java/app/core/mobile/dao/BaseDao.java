package app.core.mobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import core.db.RowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the resource DAOs: one database file on the device ("resource.db") whose tables each DAO
 * makes on first use, and cursor reading; each read closes its cursor.
 */
public class BaseDao {
    /**
     * One helper is shared by every DAO and built from the application context, so all DAOs use
     * one database and no activity is held.
     */
    public static SQLiteOpenHelper helper;

    public SQLiteOpenHelper dbHelper;

    public BaseDao(Context context) {
        synchronized (BaseDao.class) {
            if (helper == null) {
                // Version 1 with empty onCreate and onUpgrade; each DAO makes its own tables.
                helper = new SQLiteOpenHelper(context.getApplicationContext(), "resource.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            dbHelper = helper;
        }
    }

    /** Every row, in the cursor's order. */
    public <T> List<T> query(Cursor cursor, RowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        // A null cursor gives an empty list.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor));
            }
        } finally {
            // Closed even when the mapper throws.
            cursor.close();
        }
        return list;
    }
}
