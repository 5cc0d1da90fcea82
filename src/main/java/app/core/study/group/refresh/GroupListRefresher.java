package app.core.study.group.refresh;

import android.content.Context;

import com.elnoren.mobile.group.Group;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.core.study.group.event.TopicRefreshEvent;

/**
 * Tells the topic lists of groups that were written to (a forward) to reload: one event per group,
 * scoped by its id.
 */
public class GroupListRefresher {

    /**
     * A null group posts nothing. Each other group gets its own event, with its id as the scope.
     */
    public void refreshGroup(Context context, Group group) {
        if (group != null) {
            EventBus.getDefault().post(new TopicRefreshEvent(group.getId()));
        }
    }

    /**
     * A null list does nothing.
     */
    public void refreshGroups(Context context, List<Group> groups) {
        if (groups != null) {
            for (Group group : groups) {
                refreshGroup(context, group);
            }
        }
    }

    /** Course groups show their topics in the course's lists, which reload the same way. */
    public void refreshCourseGroups(Context context, List<Group> groups) {
        refreshGroups(context, groups);
    }
}
