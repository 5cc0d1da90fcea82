package app.base;

import android.content.Context;
import android.database.Cursor;

import app.note.db.NoteDbHelper;
import core.db.RowMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the note DAOs: the notes database and cursor reading; each read closes its cursor.
 */
public class BaseDao3 {
    /**
     * Taken from NoteDbHelper.getInstance, so every DAO built on this class reads the notes
     * database.
     */
    public NoteDbHelper dbHelper;

    public BaseDao3(Context context) {
        dbHelper = NoteDbHelper.getInstance(context);
    }

    /** The first row, or null when the cursor has none. */
    public <T> T get(Cursor cursor, RowMapper<T> mapper) {
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is mapped; any further rows are ignored.
            return cursor.moveToFirst() ? mapper.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Every row, in the cursor's order. */
    public <T> List<T> query(Cursor cursor, RowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            // A fresh cursor starts before the first row, so moveToNext alone visits every row.
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * True when the cursor has at least one row. The cursor is closed either way, so callers must
     * not use it afterwards.
     */
    public boolean exist(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
