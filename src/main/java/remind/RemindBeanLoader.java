package remind;

import android.content.Context;

import com.elnoren.reminder.bean.RemindBean;

import java.util.Collections;

import app.common.json.GsonProvider;
import lib.app.reminder.manager.RemindManager;

/**
 * Keeps on the device a reminder that a page hands over as JSON ({"title", "remindTime"}).
 */
public class RemindBeanLoader {

    public static RemindBean load(Context context, String json) {
        RemindBean remind = GsonProvider.getGson().fromJson(json, RemindBean.class);
        // Empty or null JSON gives null and stores nothing; malformed JSON throws to the caller.
        if (remind == null) {
            return null;
        }
        RemindManager.addReminds(context, Collections.singletonList(remind), null);
        return remind;
    }
}
