/*
 * Opens one SQLite file, chat.db, shared by the DAOs through a single lazily made instance, and
 * creates both tables the first time the file is opened.
 */
package app.core.data.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat database on this device: the conversation list's folders and the conversations filed
 * in them, each row kept for the account (uid) that wrote it.
 */
public class ChatDbHelper extends SQLiteOpenHelper {
    public static ChatDbHelper instance;

    public static synchronized ChatDbHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared helper does not hold on to the activity
            // that first asked for it.
            instance = new ChatDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public ChatDbHelper(Context context) {
        // Version 1; raising it would run onUpgrade, which leaves the tables as they are.
        super(context, "chat.db", null, 1);
    }

    public SQLiteDatabase getReadableDb() {
        return getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is declared a key or unique, and both tables store the uid on every row.
        db.execSQL("CREATE TABLE ConversationFolder (id TEXT, name TEXT, create_time INTEGER,"
                + " update_time INTEGER, pid TEXT, level INTEGER, ignored INTEGER, uid TEXT)");
        db.execSQL("CREATE TABLE ConversationItem (id TEXT, type INTEGER, update_time INTEGER,"
                + " insert_time INTEGER, folderId TEXT, status INTEGER, isDelConversation INTEGER, uid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
