package core.db;

import android.database.Cursor;

/**
 * A row mapper with column reads by name; a column the cursor lacks reads as null or 0.
 */
public abstract class AbstractRowMapper<T> implements RowMapper<T> {

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, so index < 0 reads as null, like a
     * null value.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Only a missing column gives 0 here; a present null column is passed to cursor.getInt without
     * a null check.
     */
    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
