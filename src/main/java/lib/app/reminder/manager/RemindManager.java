package lib.app.reminder.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.reminder.bean.RemindBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's reminders kept on the device (database "remind.db"): each with what it reminds of,
 * when it goes off, when it was made and the attachment it points to (as JSON).
 */
public class RemindManager {
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "remind.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE remind (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " remind_time INTEGER, creat_time INTEGER, attachment TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** Keeps the reminders, pointing at the attachment, and gives each its id and creation time; returns them. */
    public static List<RemindBean> addReminds(Context context, List<RemindBean> reminds, String attachment) {
        List<RemindBean> added = new ArrayList<>();
        SQLiteDatabase db = db(context);
        for (RemindBean remind : reminds) {
            ContentValues values = new ContentValues();
            values.put("title", remind.getTitle());
            values.put("remind_time", remind.getRemindTime());
            values.put("creat_time", System.currentTimeMillis());
            values.put("attachment", attachment);
            long id = db.insert("remind", null, values);
            if (id != -1) {
                remind.setId((int) id);
                remind.creatTime = values.getAsLong("creat_time");
                added.add(remind);
            }
        }
        return added;
    }

    /** Points the reminder made at creatTime at the attachment. */
    public static void updateRemind(Context context, long creatTime, String attachment) {
        ContentValues values = new ContentValues();
        values.put("attachment", attachment);
        db(context).update("remind", values, "creat_time = ?", new String[]{String.valueOf(creatTime)});
    }
}
