package lib.note.editor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.selnevio.recordereditor.entity.NoteInfo;

/**
 * The notes kept on the device: one row per note (its id, owner, state and the note as JSON) in
 * the database "recorder_notes.db".
 */
public class NoteLoader {
    private static final String TABLE = "notes";
    private final SQLiteOpenHelper helper;

    public NoteLoader(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "recorder_notes.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (note_id TEXT PRIMARY KEY, user_id TEXT, statu INTEGER, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Stores the note, replacing the one with the same id. */
    public void saveNote(NoteInfo note) {
        ContentValues values = new ContentValues();
        values.put("note_id", note.getNoteId());
        values.put("user_id", note.getUserId());
        values.put("statu", note.getStatu());
        values.put("json", JSON.toJSONString(note));
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored note with this id, or null. */
    public NoteInfo findNote(String noteId) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, "note_id = ?",
                new String[]{noteId}, null, null, null);
        try {
            return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), NoteInfo.class) : null;
        } finally {
            cursor.close();
        }
    }
}
