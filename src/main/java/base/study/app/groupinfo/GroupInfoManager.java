package base.study.app.groupinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.Group;

import app.common.json.GsonProvider;

/**
 * The groups a topic list showed, kept on the device by id (as JSON) so they can be shown again
 * without network.
 */
public class GroupInfoManager {
    private static final GroupInfoManager INSTANCE = new GroupInfoManager();

    public static GroupInfoManager getInstance() {
        return INSTANCE;
    }

    public void cacheGroup(Context context, Group group) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("group_info", Context.MODE_PRIVATE);
        // A later group with the same id replaces the earlier one; apply writes in the background.
        prefs.edit().putString(group.getId(), GsonProvider.getGson().toJson(group)).apply();
    }
}
