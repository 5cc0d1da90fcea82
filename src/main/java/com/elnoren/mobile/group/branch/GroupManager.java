package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

import app.core.study.group.event.TopicRefreshEvent;

/**
 * The user's groups on the device: when each group's topics were last read, and the reload of the
 * topic lists after a change.
 */
public class GroupManager {
    private static GroupManager instance;
    private final SharedPreferences prefs;

    private GroupManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("group_read_time", Context.MODE_PRIVATE);
    }

    public static synchronized GroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupManager(context);
        }
        return instance;
    }

    /** The topic lists reload. */
    public void refresh() {
        EventBus.getDefault().post(new TopicRefreshEvent("all"));
    }

    /** When the user last looked at the group's topics. */
    public void saveReadTime(Context context, String groupId, long time) {
        prefs.edit().putLong("read_" + groupId, time).apply();
    }

    /** The newest reply time of the group's topics that the user has seen. */
    public void saveLastReadTime(Context context, String groupId, long time) {
        prefs.edit().putLong("last_" + groupId, time).apply();
    }

    /** The newest reply time of the group's topics that the user has seen, 0 if none. */
    public long getLastReadTime(Context context, String uid, String groupId) {
        return prefs.getLong("last_" + groupId, 0L);
    }

    /** The user has now seen all of the group's topics. */
    public void clearUnread(String groupId) {
        saveReadTime(null, groupId, System.currentTimeMillis());
    }
}
