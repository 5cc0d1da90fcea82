package app.core.data.base;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import core.db.RowMapper;

/**
 * A DAO of one of the app's own databases; it keeps the application context and reads cursors
 * (each read closes its cursor).
 */
public class BaseDao {
    public final Context context;

    public BaseDao(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Every row, in the cursor's order. */
    public <T> List<T> query(Cursor cursor, RowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
