/*
 * Runs the creator's statement only when sqlite_master lists no table of that name, so it can be
 * called on every open; the cursor is closed before the table is made.
 */
package app.core.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Makes a table when the database does not hold it yet.
 */
public class DbUtils {

    public static void ensureTable(SQLiteDatabase db, TableCreator creator, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            if (cursor.moveToFirst()) {
                return;
            }
        } finally {
            cursor.close();
        }
        db.execSQL(creator.getCreateSQL());
    }
}
