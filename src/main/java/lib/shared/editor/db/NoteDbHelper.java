/*
 * Keeps notes, their pending uploads and per-class statistics in three SQLite tables. A note goes
 * in whole as JSON, with its id and state in their own columns; changing a state reads the note,
 * sets the new state and writes the row again. Upload tasks are keyed by note and item and are
 * read back through one query method. replaceNoteId moves a note and its tasks to a new id in one
 * transaction, and class rows are updated in place or inserted when missing.
 */
package lib.shared.editor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.alibaba.fastjson.JSON;
import com.selnevio.core.xutils.ex.DbException;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.UploadTask;
import java.util.ArrayList;
import java.util.List;
import lib.shared.editor.listener.StatisticsCallback;

/**
 * The recorder's notes on this device: each note (kept whole as JSON, with its id and state
 * beside it), the files of a note still to be uploaded, and a class's statistics and keywords.
 * A note's state: 1 saved here and not yet on the server, 2 on the server, 4 to send again.
 */
public class NoteDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "recorder_notes.db";
    /** An upload task that is done; the other states are still pending. */
    public static final int TASK_DONE = 1;

    public NoteDbHelper(Context context) {
        // The application context keeps the helper from holding an activity; the schema is version
        // 1.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE note_info (note_id TEXT PRIMARY KEY, statu INTEGER, data TEXT)");
        // The key on note id and item id lets addUploadTask replace a task rather than add a
        // second row for the same item.
        db.execSQL("CREATE TABLE upload_task (note_id TEXT, item_id TEXT, local_path TEXT,"
                + " note_audio INTEGER, part_audio INTEGER, statu INTEGER, PRIMARY KEY (note_id, item_id))");
        db.execSQL("CREATE TABLE class_statistics (class_id TEXT PRIMARY KEY, counts TEXT, kinds TEXT, keywords TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the note, or replaces the one under its id; DbException when it can't be written. */
    public boolean saveNoteInfo(NoteInfo info) {
        ContentValues values = new ContentValues();
        values.put("note_id", info.getNoteId());
        // The state sits both in this column and inside the JSON, and both are taken from the same
        // note.
        values.put("statu", info.getStatu());
        values.put("data", JSON.toJSONString(info));
        // Replace deletes the old row and inserts a new one with a new rowid, so a resaved note
        // moves to the front of getNoteInfos. A result of -1 means the insert failed.
        if (getWritableDatabase().insertWithOnConflict("note_info", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            throw new DbException("note " + info.getNoteId() + " not saved");
        }
        return true;
    }

    /**
     * Same as saveNoteInfo, so a note not yet stored is inserted.
     */
    public boolean updateNoteInfo(NoteInfo info) {
        return saveNoteInfo(info);
    }

    public NoteInfo getNoteInfo(String noteId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT data FROM note_info WHERE note_id = ?", new String[]{noteId});
        try {
            // Null when no row has the id.
            return c.moveToFirst() ? JSON.parseObject(c.getString(0), NoteInfo.class) : null;
        } finally {
            c.close();
        }
    }

    /** Every note kept here, the latest stored first. */
    public List<NoteInfo> getNoteInfos() {
        List<NoteInfo> notes = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT data FROM note_info ORDER BY rowid DESC", null);
        try {
            while (c.moveToNext()) {
                notes.add(JSON.parseObject(c.getString(0), NoteInfo.class));
            }
        } finally {
            c.close();
        }
        return notes;
    }

    /** Removes the note and its upload tasks. */
    public boolean deleteNoteInfo(String noteId) {
        // Tasks are removed even when no note row matches; the result tells only whether a note
        // row was deleted.
        getWritableDatabase().delete("upload_task", "note_id = ?", new String[]{noteId});
        return getWritableDatabase().delete("note_info", "note_id = ?", new String[]{noteId}) > 0;
    }

    public boolean updateNoteStatu(String noteId, int statu) {
        // False when the note isn't stored; otherwise the whole JSON is rewritten with the new
        // state.
        NoteInfo info = getNoteInfo(noteId);
        if (info == null) {
            return false;
        }
        info.setStatu(statu);
        return saveNoteInfo(info);
    }

    /** The server gave a local note ("voice_...") its id: the note and its tasks move to it, saved (2). */
    public boolean replaceNoteId(String noteId, String newId) {
        NoteInfo info = getNoteInfo(noteId);
        if (info == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        // saveNoteInfo gets the same open database, so the delete, the new row and the moved tasks
        // commit together. If saveNoteInfo throws, the transaction isn't marked successful and
        // endTransaction rolls all three back.
        db.beginTransaction();
        try {
            db.delete("note_info", "note_id = ?", new String[]{noteId});
            info.setNoteId(newId);
            info.setStatu(2);
            saveNoteInfo(info);
            ContentValues values = new ContentValues();
            values.put("note_id", newId);
            db.update("upload_task", values, "note_id = ?", new String[]{noteId});
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean addUploadTask(UploadTask task) {
        ContentValues values = new ContentValues();
        values.put("note_id", task.getNoteId());
        values.put("item_id", task.getItemId());
        values.put("local_path", task.getLocalFilePath());
        // Booleans are stored as 1 or 0, and queryTasks reads them back as true only for 1.
        values.put("note_audio", task.isNoteAudioFlag() ? 1 : 0);
        values.put("part_audio", task.isPartAudio() ? 1 : 0);
        values.put("statu", task.getStatu());
        // Unlike saveNoteInfo, a failed write gives false rather than an exception.
        return getWritableDatabase().insertWithOnConflict("upload_task", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean updateUploadTask(UploadTask task) {
        return addUploadTask(task);
    }

    public UploadTask getUploadTask(String noteId, String itemId) {
        List<UploadTask> tasks = queryTasks("note_id = ? AND item_id = ?", new String[]{noteId, itemId});
        // The key allows at most one matching row, so null means there is none.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /** The note's tasks not yet done. */
    public List<UploadTask> getUploadTasks(String noteId) {
        // Every state but TASK_DONE counts as pending.
        return queryTasks("note_id = ? AND statu != ?", new String[]{noteId, String.valueOf(TASK_DONE)});
    }

    public List<UploadTask> getUploadTasksByStatu(String noteId, int statu) {
        return queryTasks("note_id = ? AND statu = ?", new String[]{noteId, String.valueOf(statu)});
    }

    public boolean completeUploadTask(String noteId, String itemId) {
        ContentValues values = new ContentValues();
        values.put("statu", TASK_DONE);
        // False when no task has this note and item.
        return getWritableDatabase().update("upload_task", values, "note_id = ? AND item_id = ?", new String[]{noteId, itemId}) > 0;
    }

    public boolean deleteUploadTask(String noteId, String itemId) {
        return getWritableDatabase().delete("upload_task", "note_id = ? AND item_id = ?", new String[]{noteId, itemId}) > 0;
    }

    private List<UploadTask> queryTasks(String where, String[] args) {
        List<UploadTask> tasks = new ArrayList<>();
        // Columns are looked up by name, so their order in the table doesn't matter.
        Cursor c = getReadableDatabase().query("upload_task", null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                UploadTask task = new UploadTask();
                task.setNoteId(c.getString(c.getColumnIndex("note_id")));
                task.setItemId(c.getString(c.getColumnIndex("item_id")));
                task.setLocalFilePath(c.getString(c.getColumnIndex("local_path")));
                task.setNoteAudioFlag(c.getInt(c.getColumnIndex("note_audio")) == 1);
                task.setPartAudio(c.getInt(c.getColumnIndex("part_audio")) == 1);
                task.setStatu(c.getInt(c.getColumnIndex("statu")));
                tasks.add(task);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    /** A class's counts of marker kinds, as two joined lists of equal length. */
    public void saveClassStatistics(String classId, String counts, String kinds, StatisticsCallback callback) {
        ContentValues values = new ContentValues();
        values.put("counts", counts);
        values.put("kinds", kinds);
        // The callback, when given, hears the result on the calling thread before this method
        // returns.
        boolean saved = upsertClass(classId, values);
        if (callback != null) {
            callback.onSaved(saved);
        }
    }

    public void saveClassKeywords(String classId, String keywords, StatisticsCallback callback) {
        ContentValues values = new ContentValues();
        values.put("keywords", keywords);
        boolean saved = upsertClass(classId, values);
        if (callback != null) {
            callback.onSaved(saved);
        }
    }

    private boolean upsertClass(String classId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Update first: a count above zero means the row existed and only the given columns
        // changed. Otherwise the id is added and a row is inserted, so saving keywords for a new
        // class leaves its counts and kinds null until they are saved.
        if (db.update("class_statistics", values, "class_id = ?", new String[]{classId}) > 0) {
            return true;
        }
        values.put("class_id", classId);
        return db.insert("class_statistics", null, values) != -1;
    }
}
