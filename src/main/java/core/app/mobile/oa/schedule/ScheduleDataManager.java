package core.app.mobile.oa.schedule;

import android.content.ContentValues;
import android.content.Context;

import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;

/**
 * Adds and saves the user's schedule items on the device.
 */
public class ScheduleDataManager {
    private static ScheduleDataManager instance;
    private final ScheduleDbHelper dbHelper;

    /**
     * The context is used only on the first call; later calls get the same instance.
     */
    public static synchronized ScheduleDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleDataManager(context);
        }
        return instance;
    }

    private ScheduleDataManager(Context context) {
        dbHelper = ScheduleDbHelper.getInstance(context);
    }

    /** Keeps a new item, which gets its id, and tells the schedule screens. */
    public void addSchedule(Context context, ScheduleInfo info) {
        ContentValues values = new ContentValues();
        values.put("account", info.getAccount());
        values.put("json", info.toString());
        // This first JSON is written before the item has its id.
        long id = dbHelper.getWritableDatabase().insert(ScheduleDbHelper.TABLE_SCHEDULE, null, values);
        if (id != -1) {
            info.setId((int) id);
            // So the JSON is written again after setId, from the item as it now is. On -1 the row
            // was not kept and the item gets no id, but the screens are still told.
            updateSchedule(info);
        }
        ScheduleNotifier.notifyChanged(context);
    }

    /** Saves the item over the one kept with its id. */
    public void updateSchedule(ScheduleInfo info) {
        ContentValues values = new ContentValues();
        values.put("account", info.getAccount());
        values.put("json", info.toString());
        dbHelper.getWritableDatabase().update(ScheduleDbHelper.TABLE_SCHEDULE, values, "id = ?",
                new String[]{String.valueOf(info.getId())});
    }
}
