package app.core.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Table helpers for the app's own SQLite databases.
 */
public class DbUtils {
    /** Makes the table with creator's SQL when the database does not have it yet. */
    public static void ensureTable(SQLiteDatabase db, TableCreator creator, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            if (cursor.moveToFirst()) {
                return;
            }
        } finally {
            cursor.close();
        }
        db.execSQL(creator.createSql(table));
    }
}
