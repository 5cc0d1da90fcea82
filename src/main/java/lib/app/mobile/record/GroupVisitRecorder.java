/*
 * Saves, through the group manager for the given activity, the group's id with the current
 * wall-clock time in milliseconds; one recorder is created when the class loads and shared.
 */
package lib.app.mobile.record;

import android.app.Activity;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;

/**
 * Records when the user last opened a group's topics.
 */
public class GroupVisitRecorder {
    private static final GroupVisitRecorder instance = new GroupVisitRecorder();

    public static GroupVisitRecorder getInstance() {
        return instance;
    }

    public void record(Activity activity, Group group) {
        // Each call stamps the moment of the call, so the time saved is that of the latest visit.
        GroupManager.getInstance(activity).saveReadTime(activity, group.getId(), System.currentTimeMillis());
    }
}
