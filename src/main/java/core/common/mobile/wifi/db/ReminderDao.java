/*
 * Stores punch reminders and their alarm ids in a SQLite database opened through SQLiteOpenHelper,
 * with one shared instance per application context. Reminders go in one table keyed by an
 * autoincrement remindId. Each reminder's alarm ids go in a second table whose rows point back to
 * it by bindRemindId. Callers save a reminder, store the alarm ids set for it, and map a fired
 * alarm id back to its reminder through these methods.
 */
package core.common.mobile.wifi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.wifi.bean.RemindConfig;
import com.elnoren.mobile.wifi.bean.RemindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The punch reminders kept on the device ("wifi_remind.db"): the reminders of each account
 * (table remind) and the alarms set for each (table remind_config, one row per reminder, with
 * the reminder's id).
 */
public class ReminderDao extends SQLiteOpenHelper {
    public static final String DB_NAME = "wifi_remind.db";
    public static final String TABLE_REMIND = "remind";
    public static final String TABLE_CONFIG = "remind_config";

    private static ReminderDao instance;

    /**
     * Rebuilds the helper when called with a different application context, so the stored context
     * matches the latest caller's application.
     */
    public static synchronized ReminderDao getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ReminderDao(app);
        }
        return instance;
    }

    public final Context context;

    private ReminderDao(Context context) {
        // The schema is version 1 with no cursor factory. onCreate builds the tables the first
        // time the database is opened, not at construction.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes ids only grow and never be reused after a delete, which lets
        // getRemindList sort by remindId to list reminders in insertion order.
        db.execSQL("CREATE TABLE " + TABLE_REMIND + " (remindId INTEGER PRIMARY KEY AUTOINCREMENT, puid TEXT,"
                + " title TEXT, content TEXT, remindType INTEGER, remindTime INTEGER, happenTime INTEGER,"
                + " repeat TEXT, looperType INTEGER, open INTEGER, operation INTEGER)");
        // Here id is a plain primary key supplied by the caller, not generated. The seven clock
        // columns hold the alarm ids of one reminder.
        db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (id INTEGER PRIMARY KEY, bindRemindId INTEGER,"
                + " clockId1 INTEGER, clockId2 INTEGER, clockId3 INTEGER, clockId4 INTEGER, clockId5 INTEGER,"
                + " clockId6 INTEGER, clockId7 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Leaves out remindId, so an insert gets a newly generated id and an update keeps the row's
     * key.
     */
    private static ContentValues values(RemindInfo info) {
        ContentValues values = new ContentValues();
        values.put("puid", info.getPuid());
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        values.put("remindType", info.getRemindType());
        values.put("remindTime", info.getRemindTime());
        values.put("happenTime", info.getHappenTime());
        values.put("repeat", info.getRepeat());
        values.put("looperType", info.getLooperType());
        values.put("open", info.getOpen());
        values.put("operation", info.getOperation());
        return values;
    }

    /**
     * Expects a cursor over every column of the remind table; getColumnIndexOrThrow throws if any
     * column is missing.
     */
    private static RemindInfo readRemind(Cursor cursor) {
        RemindInfo info = new RemindInfo();
        info.remindId = cursor.getLong(cursor.getColumnIndexOrThrow("remindId"));
        info.puid = cursor.getString(cursor.getColumnIndexOrThrow("puid"));
        info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        info.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        info.remindType = cursor.getInt(cursor.getColumnIndexOrThrow("remindType"));
        info.remindTime = cursor.getLong(cursor.getColumnIndexOrThrow("remindTime"));
        info.happenTime = cursor.getLong(cursor.getColumnIndexOrThrow("happenTime"));
        info.repeat = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
        info.looperType = cursor.getInt(cursor.getColumnIndexOrThrow("looperType"));
        info.open = cursor.getInt(cursor.getColumnIndexOrThrow("open"));
        info.operation = cursor.getInt(cursor.getColumnIndexOrThrow("operation"));
        return info;
    }

    /** The reminder with this id, null when there is none. */
    public RemindInfo queryRemind(long remindId) {
        Cursor cursor = getReadableDatabase().query(TABLE_REMIND, null, "remindId = ?",
                new String[]{String.valueOf(remindId)}, null, null, null);
        try {
            // Only the first row is read; remindId is the key, so at most one row matches.
            return cursor.moveToFirst() ? readRemind(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** An account's reminders, oldest first. */
    public List<RemindInfo> getRemindList(String puid) {
        List<RemindInfo> list = new ArrayList<>();
        // A null puid is searched as the empty string rather than skipped. Rows are ordered by
        // remindId, ascending.
        Cursor cursor = getReadableDatabase().query(TABLE_REMIND, null, "puid = ?",
                new String[]{puid == null ? "" : puid}, null, null, "remindId");
        try {
            while (cursor.moveToNext()) {
                list.add(readRemind(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Stores a new reminder and gives its id. */
    public long insertRemind(RemindInfo info) {
        // SQLite's insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE_REMIND, null, values(info));
    }

    public void updateRemind(RemindInfo info) {
        getWritableDatabase().update(TABLE_REMIND, values(info), "remindId = ?",
                new String[]{String.valueOf(info.getRemindId())});
    }

    /** Updates a stored reminder, or stores it when it is not. */
    public void saveRemind(RemindInfo info) {
        // A reminder whose id matches no row, such as a new one with id 0, is inserted, and the
        // generated id is written back into it.
        if (queryRemind(info.getRemindId()) != null) {
            updateRemind(info);
        } else {
            info.setRemindId(insertRemind(info));
        }
    }

    public void removeRemind(long remindId) {
        getWritableDatabase().delete(TABLE_REMIND, "remindId = ?", new String[]{String.valueOf(remindId)});
    }

    private static ContentValues values(RemindConfig config) {
        ContentValues values = new ContentValues();
        // The config's id becomes the row's primary key, which is the key insertConfig replaces
        // on.
        values.put("id", config.getId());
        values.put("bindRemindId", config.getBindRemindId());
        long[] clockIds = config.getClockIds();
        // Entry i of the clock id array goes to column clockId(i+1): entry 0 goes to clockId1 and
        // entry 6 to clockId7.
        for (int i = 0; i < clockIds.length; i++) {
            values.put("clockId" + (i + 1), clockIds[i]);
        }
        return values;
    }

    public void insertConfig(RemindConfig config) {
        // CONFLICT_REPLACE deletes any row with the same id before inserting, so the same config
        // id can be stored again without a constraint error.
        getWritableDatabase().insertWithOnConflict(TABLE_CONFIG, null, values(config), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the alarms of a reminder, in place of those stored before. */
    public void updateConfig(RemindConfig config) {
        insertConfig(config);
    }

    /** The alarms of a reminder, null when none are stored. */
    public RemindConfig queryConfig(long remindId) {
        // Reads the first row bound to this reminder and copies each clock column into its own
        // field.
        Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, null, "bindRemindId = ?",
                new String[]{String.valueOf(remindId)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RemindConfig config = new RemindConfig();
            config.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            config.bindRemindId = cursor.getLong(cursor.getColumnIndexOrThrow("bindRemindId"));
            config.clockId1 = cursor.getLong(cursor.getColumnIndexOrThrow("clockId1"));
            config.clockId2 = cursor.getLong(cursor.getColumnIndexOrThrow("clockId2"));
            config.clockId3 = cursor.getLong(cursor.getColumnIndexOrThrow("clockId3"));
            config.clockId4 = cursor.getLong(cursor.getColumnIndexOrThrow("clockId4"));
            config.clockId5 = cursor.getLong(cursor.getColumnIndexOrThrow("clockId5"));
            config.clockId6 = cursor.getLong(cursor.getColumnIndexOrThrow("clockId6"));
            config.clockId7 = cursor.getLong(cursor.getColumnIndexOrThrow("clockId7"));
            return config;
        } finally {
            cursor.close();
        }
    }

    /** Forgets the alarms stored for a reminder. */
    public void removeRemindRecord(long remindId) {
        getWritableDatabase().delete(TABLE_CONFIG, "bindRemindId = ?", new String[]{String.valueOf(remindId)});
    }

    /** The reminder an alarm id was set for, -1 when no stored reminder has it. */
    public long findRemindIdByClockId(long clockId) {
        String id = String.valueOf(clockId);
        // The one id string is bound to all seven placeholders, so an alarm id in any clock column
        // matches. Only bindRemindId is read.
        Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, new String[]{"bindRemindId"},
                "clockId1 = ? OR clockId2 = ? OR clockId3 = ? OR clockId4 = ? OR clockId5 = ? OR clockId6 = ? OR clockId7 = ?",
                new String[]{id, id, id, id, id, id, id}, null, null, null);
        try {
            // If several rows contain the id, the first row the query returns wins.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
