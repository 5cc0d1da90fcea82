/*
 * Keeps mails on the device in one SQLite table keyed by account, folder and message id, with each
 * row holding the whole mail as JSON from the shared Gson. All MailStore instances share one open
 * helper, created on first use from the application context, and each instance opens the writable
 * database in its constructor. Saving replaces any row with the same key, reading parses the
 * stored JSON back into a MailMessage, and deleting removes the row by the same three values.
 */
package com.elnoren.mobile.mail.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.mail.bean.MailMessage;

import app.common.json.GsonProvider;

/**
 * The mails kept on the device (database "mail.db"), by account, folder and message id, each as
 * its JSON.
 */
public class MailStore {
    /**
     * Shared by every instance so the database is always opened through one helper. The class lock
     * guards only its creation.
     */
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "mail.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key is what lets saveMessage overwrite an earlier copy of the
            // same mail.
            db.execSQL("CREATE TABLE message (account TEXT NOT NULL, folder TEXT NOT NULL, id TEXT NOT NULL,"
                    + " json TEXT, PRIMARY KEY (account, folder, id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final SQLiteDatabase db;

    public MailStore(Context context) {
        synchronized (MailStore.class) {
            if (helper == null) {
                // The application context is used so that the static helper does not keep an
                // activity alive.
                helper = new Helper(context.getApplicationContext());
            }
        }
        db = helper.getWritableDatabase();
    }

    /** The mail kept with that account, folder and id, or null. */
    public MailMessage getMessage(String account, String folder, String id) {
        // A null key part can never match a NOT NULL column, so the method returns null without
        // running a query.
        if (account == null || folder == null || id == null) {
            return null;
        }
        Cursor cursor = db.query("message", new String[]{"json"}, "account = ? AND folder = ? AND id = ?",
                new String[]{account, folder, id}, null, null, null);
        // Only the first row is read, and the primary key allows at most one.
        try {
            return cursor.moveToFirst() ? GsonProvider.getGson().fromJson(cursor.getString(0), MailMessage.class) : null;
        } finally {
            // The cursor is closed even when parsing the JSON throws.
            cursor.close();
        }
    }

    /** Keeps the mail under its account, folder and id, over the one kept before. */
    public void saveMessage(MailMessage message) {
        ContentValues values = new ContentValues();
        values.put("account", message.getEmailAccount());
        values.put("folder", message.getFolderName());
        values.put("id", message.getId());
        values.put("json", GsonProvider.getGson().toJson(message));
        // CONFLICT_REPLACE deletes any row with the same account, folder and id, then inserts the
        // new one.
        db.insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteMessage(MailMessage message) {
        db.delete("message", "account = ? AND folder = ? AND id = ?",
                new String[]{message.getEmailAccount(), message.getFolderName(), message.getId()});
    }
}
