package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import java.util.HashSet;
import java.util.Set;

import com.elnoren.mobile.group.TopicFolder;

import org.greenrobot.eventbus.EventBus;

import app.core.study.group.event.TopicRefreshEvent;
import d.g.t.j0.c1.FolderManager;

/**
 * The user's groups on the device: when each group's topics were last read, and the reload of the
 * topic lists after a change.
 */
public class GroupManager {
    /** How the user's groups are loaded: REFRESH asks the server again. */
    public enum LoadMode {
        REFRESH
    }

    /**
     * One per process; held with the application context, so it outlives any activity.
     */
    private static GroupManager instance;
    private final SharedPreferences prefs;
    /** The ids of the topics the user praised on this device. */
    private final Set<Long> praisedTopics = new HashSet<>();

    private GroupManager(Context context) {
        // The application context keeps the singleton from holding on to the activity that first
        // asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("group_read_time", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads cannot each create an instance. Only the first caller's
     * context is used; later contexts are ignored.
     */
    public static synchronized GroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupManager(context);
        }
        return instance;
    }

    /** The topic lists reload. */
    public void refresh() {
        // "all" asks every topic list to reload, not just one group's.
        EventBus.getDefault().post(new TopicRefreshEvent("all"));
    }

    /** When the user last looked at the group's topics. */
    public void saveReadTime(Context context, String groupId, long time) {
        // Keys are the kind ("read_", "last_", "join_") plus the group id, so one group's three
        // times live side by side in one file. The user is not part of the key.
        prefs.edit().putLong("read_" + groupId, time).apply();
    }

    /** The newest reply time of the group's topics that the user has seen. */
    public void saveLastReadTime(Context context, String groupId, long time) {
        prefs.edit().putLong("last_" + groupId, time).apply();
    }

    /** The newest reply time of the group's topics that the user has seen, 0 if none. */
    public long getLastReadTime(Context context, String uid, String groupId) {
        // uid and context are not used: the value is per group only.
        return prefs.getLong("last_" + groupId, 0L);
    }

    /** The user has now seen all of the group's topics. */
    public void clearUnread(String groupId) {
        // Passing null is fine because saveReadTime does not use its context.
        saveReadTime(null, groupId, System.currentTimeMillis());
    }

    /** The user's groups changed (one was joined): the lists of groups and topics reload. */
    public void loadGroups(FragmentActivity activity, LoadMode mode) {
        // The activity and mode are not used, so every mode triggers the same reload.
        refresh();
    }

    /** When the user joined the group. */
    public void updateJoinTime(Context context, String groupId, long time) {
        prefs.edit().putLong("join_" + groupId, time).apply();
    }

    public void addPraisedTopic(long topicId) {
        praisedTopics.add(topicId);
    }

    public void removePraisedTopic(long topicId) {
        praisedTopics.remove(topicId);
    }

    /** The folder a group's list shows when it opens none: the group's top folder. */
    public TopicFolder getTopicFolder(Context context, String uid, String groupId) {
        // The context, uid and groupId are not used, so every group gets the same root folder.
        return FolderManager.getInstance().getRootFolder();
    }
}
