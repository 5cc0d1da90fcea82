/*
 * Stores the e-pub reader's data in one SQLite file with four tables created on first open:
 * bookmarks and page marks keyed by a uuid, reading records keyed by book and user, and
 * preferences keyed by user. A single helper is kept per application context and handed out by
 * getInstance. Reads return a filled object, or null when no row matches. Saves insert or replace
 * the row with the same key, so saving twice keeps one row.
 */
package com.elnoren.reader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The e-pub reader's database: bookmarks, notes on passages (page marks), reading records and
 * each user's reader preference.
 */
public class ReaderDatabase extends SQLiteOpenHelper {
    public static final String NAME = "lib_reader.db";
    public static final String BOOK_MARKS = "book_marks";
    public static final String PAGE_MARKS = "page_marks";
    public static final String READING_RECORD = "reading_record";
    public static final String PREFERENCE = "preference";

    /**
     * The shared helper; getInstance replaces it when asked from a different application context.
     */
    private static ReaderDatabase instance;

    /**
     * Always the application context; getInstance compares against it by identity.
     */
    public final Context context;

    /** One database for the application (a new application, as under tests, gets its own). */
    public static synchronized ReaderDatabase getInstance(Context context) {
        // Comparing application contexts rather than the caller's context lets all activities of
        // one application share the helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ReaderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ReaderDatabase(Context context) {
        // Schema version 1; the helper runs onCreate only when the database file does not yet
        // exist.
        super(context, NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BOOK_MARKS + " (uuid TEXT PRIMARY KEY, book_id TEXT, user_id TEXT, file_id INTEGER,"
                + " content_id TEXT, offset INTEGER, content TEXT, create_time INTEGER, operation INTEGER)");
        db.execSQL("CREATE TABLE " + PAGE_MARKS + " (uuid TEXT PRIMARY KEY, book_id TEXT, user_id TEXT, file_id INTEGER,"
                + " content_id TEXT, offset INTEGER, end_offset INTEGER, content TEXT, note_cid TEXT, create_time INTEGER,"
                + " modify_time INTEGER, operation INTEGER)");
        // The composite key allows one reading position per book and user.
        db.execSQL("CREATE TABLE " + READING_RECORD + " (book_id TEXT, user_id TEXT, file_id INTEGER, content_id TEXT,"
                + " offset INTEGER, update_time INTEGER, PRIMARY KEY (book_id, user_id))");
        db.execSQL("CREATE TABLE " + PREFERENCE + " (user_id TEXT PRIMARY KEY, text_level INTEGER, theme INTEGER,"
                + " page_mode INTEGER, brightness INTEGER, font_family TEXT, font_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ReadingRecord getReadingRecord(String userId, String bookId) {
        // The arguments follow the order of the placeholders: book id first, then user id.
        try (Cursor c = getReadableDatabase().query(READING_RECORD, null, "book_id = ? AND user_id = ?",
                new String[]{bookId, userId}, null, null, null)) {
            // No row for this pair yields null, so a caller opening a book for the first time has
            // to handle it.
            if (!c.moveToFirst()) {
                return null;
            }
            ReadingRecord record = new ReadingRecord();
            // The ids are copied from the arguments, not read from the row.
            record.bookId = bookId;
            record.userId = userId;
            record.fileId = c.getInt(c.getColumnIndexOrThrow("file_id"));
            record.contentId = c.getString(c.getColumnIndexOrThrow("content_id"));
            record.offset = c.getInt(c.getColumnIndexOrThrow("offset"));
            record.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
            return record;
        }
    }

    public void saveReadingRecord(ReadingRecord record) {
        ContentValues values = new ContentValues();
        values.put("book_id", record.bookId);
        values.put("user_id", record.userId);
        values.put("file_id", record.fileId);
        values.put("content_id", record.contentId);
        values.put("offset", record.offset);
        values.put("update_time", record.updateTime);
        // CONFLICT_REPLACE deletes any row with the same book and user and inserts this one, so
        // the table always holds the latest position.
        getWritableDatabase().insertWithOnConflict(READING_RECORD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Preference getPreference(String userId) {
        // Try-with-resources closes the cursor on every return path, including the null one.
        try (Cursor c = getReadableDatabase().query(PREFERENCE, null, "user_id = ?", new String[]{userId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            Preference preference = new Preference();
            preference.userId = userId;
            preference.textLevel = c.getInt(c.getColumnIndexOrThrow("text_level"));
            preference.theme = c.getInt(c.getColumnIndexOrThrow("theme"));
            preference.pageMode = c.getInt(c.getColumnIndexOrThrow("page_mode"));
            preference.brightness = c.getInt(c.getColumnIndexOrThrow("brightness"));
            preference.fontFamily = c.getString(c.getColumnIndexOrThrow("font_family"));
            preference.fontPath = c.getString(c.getColumnIndexOrThrow("font_path"));
            return preference;
        }
    }

    public void savePreference(Preference preference) {
        ContentValues values = new ContentValues();
        values.put("user_id", preference.userId);
        values.put("text_level", preference.textLevel);
        values.put("theme", preference.theme);
        values.put("page_mode", preference.pageMode);
        values.put("brightness", preference.brightness);
        values.put("font_family", preference.fontFamily);
        values.put("font_path", preference.fontPath);
        // Replaces any saved preference of the same user; all seven columns are written, so fields
        // left at their defaults overwrite earlier values.
        getWritableDatabase().insertWithOnConflict(PREFERENCE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
