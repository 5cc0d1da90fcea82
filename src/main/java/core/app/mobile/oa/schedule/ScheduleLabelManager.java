/*
 * Reads and keeps schedule labels in the label table of the shared ScheduleDbHelper, and reads
 * schedule items back from the schedule table by id. Labels are tied to an account: getLabels and
 * insertLabel use the signed-in user's uid, while findLabelByName takes the account from its
 * caller. queryLabels does every label read and builds each label from its id, name and creation
 * time.
 */
package core.app.mobile.oa.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;
import com.elnoren.mobile.mobileoa.schedule.ScheduleLabelInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;

/**
 * The schedule labels of the users kept on the device, and the schedule items read by id.
 */
public class ScheduleLabelManager {
    private static ScheduleLabelManager instance;
    private final ScheduleDbHelper dbHelper;

    public static synchronized ScheduleLabelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleLabelManager(context);
        }
        return instance;
    }

    private ScheduleLabelManager(Context context) {
        dbHelper = ScheduleDbHelper.getInstance(context);
    }

    private static String currentAccount() {
        Account account = AccountManager.getInstance().getAccount();
        // With no signed-in user, or one without a uid, labels are read and kept under the empty
        // account.
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    /** The user's label with that name, or null. */
    public ScheduleLabelInfo findLabelByName(String name, String account) {
        List<ScheduleLabelInfo> labels = queryLabels("account = ? AND name = ?", new String[]{account, name});
        // When more than one label shares the name, the one with the earliest creation time is
        // returned.
        return labels.isEmpty() ? null : labels.get(0);
    }

    /** The signed-in user's labels, the oldest first. */
    public List<ScheduleLabelInfo> getLabels() {
        return queryLabels("account = ?", new String[]{currentAccount()});
    }

    /** Keeps a new label of the signed-in user; returns its id (-1 if it could not be kept). */
    public int insertLabel(ScheduleLabelInfo label) {
        ContentValues values = new ContentValues();
        values.put("account", currentAccount());
        values.put("name", label.getName());
        values.put("creattime", label.getCreattime());
        // SQLiteDatabase.insert returns the new row id, or -1 when the row was not kept, and that
        // value is set on the label either way.
        int sid = (int) dbHelper.getWritableDatabase().insert(ScheduleDbHelper.TABLE_LABEL, null, values);
        label.setSid(sid);
        return sid;
    }

    /** The schedule item kept with that id, or null. */
    public ScheduleInfo querySchedule(int id) {
        Cursor cursor = dbHelper.getReadableDatabase().query(ScheduleDbHelper.TABLE_SCHEDULE, new String[]{"json"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // The json column holds what ScheduleDataManager wrote from ScheduleInfo.toString(),
            // and it is parsed back with the shared Gson. The cursor is closed even when parsing
            // throws.
            return cursor.moveToFirst() ? GsonProvider.getGson().fromJson(cursor.getString(0), ScheduleInfo.class) : null;
        } finally {
            cursor.close();
        }
    }

    private List<ScheduleLabelInfo> queryLabels(String selection, String[] args) {
        List<ScheduleLabelInfo> labels = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(ScheduleDbHelper.TABLE_LABEL,
                new String[]{"sid", "name", "creattime"}, selection, args, null, null, "creattime");
        try {
            while (cursor.moveToNext()) {
                ScheduleLabelInfo label = new ScheduleLabelInfo(cursor.getString(1));
                label.setSid(cursor.getInt(0));
                label.setCreattime(cursor.getLong(2));
                labels.add(label);
            }
        } finally {
            cursor.close();
        }
        return labels;
    }
}
