/*
 * Creates the SQLite file notes.db with seven tables on the first open and hands out a readable or
 * writable database for the DAOs. Tables are created only in onCreate, so an existing file keeps
 * its tables as they are. The single instance comes from getInstance(), built from the application
 * context.
 */
package app.note.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notes database on this device: notes, notebooks, note images and the note part's caches.
 * Notes, notebooks and images keep the columns their queries filter on plus the whole object as
 * JSON in "data".
 */
public class NoteDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "notes.db";
    public static final int DB_VERSION = 1;

    public static NoteDbHelper instance;

    /**
     * Lazily creates one helper under the class lock, so callers share one open database.
     */
    public static synchronized NoteDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public NoteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public SQLiteDatabase getReadableDb() {
        return getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // cid is the primary key of note and notebook, which is what lets the DAOs'
        // CONFLICT_REPLACE inserts overwrite a stored row.
        db.execSQL("CREATE TABLE note (cid TEXT PRIMARY KEY, user_id TEXT, notebook_cid TEXT,"
                + " edit_status INTEGER, top INTEGER, sort INTEGER, update_time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE notebook (cid TEXT PRIMARY KEY, user_id TEXT, pcid TEXT,"
                + " edit_status INTEGER, can_sync INTEGER, top INTEGER, sort INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE note_image (code TEXT PRIMARY KEY, img_url TEXT, local_path TEXT,"
                + " local_file_time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE edit_record (local_id TEXT, TYPE INTEGER, user_puid TEXT,"
                + " create_time INTEGER)");
        db.execSQL("CREATE TABLE note_group (id INTEGER, puid TEXT, group_id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE dynamic_cache (dynamic_type INTEGER, group_id TEXT, page INTEGER,"
                + " puids TEXT, cache_content TEXT)");
        db.execSQL("CREATE TABLE file_relation (url TEXT, local_path TEXT, object_id TEXT,"
                + " object_id2 TEXT, file_type TEXT)");
    }

    /**
     * Runs only when DB_VERSION is raised above the number the file was created with; it changes
     * no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
