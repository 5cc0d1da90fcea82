/*
 * Opens the device's schedule database as one helper shared by the whole process, which
 * ScheduleDataManager and ScheduleLabelManager both use for their tables. The tables are made the
 * first time the database is opened.
 */
package core.app.mobile.oa.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device's schedule database: the users' schedule items (each kept as its JSON) and their
 * labels.
 */
public class ScheduleDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_SCHEDULE = "schedule";
    public static final String TABLE_LABEL = "schedule_label";
    private static ScheduleDbHelper instance;

    public static synchronized ScheduleDbHelper getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the shared helper keeps no screen alive.
            instance = new ScheduleDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ScheduleDbHelper(Context context) {
        super(context, "schedule.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id given here is what ScheduleDataManager copies back into the item.
        db.execSQL("CREATE TABLE " + TABLE_SCHEDULE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LABEL + " (sid INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, name TEXT,"
                + " creattime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
