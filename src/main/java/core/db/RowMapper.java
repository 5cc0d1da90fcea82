package core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

/**
 * Turns the cursor's current row into an object.
 */
public interface RowMapper<T> {
    /**
     * May throw SQLiteException when a column of the row cannot be read.
     */
    T mapRow(Cursor cursor) throws SQLiteException;
}
