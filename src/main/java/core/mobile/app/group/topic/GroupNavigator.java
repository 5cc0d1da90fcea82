package core.mobile.app.group.topic;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.ui.TopicBodyActivity;

/**
 * Opens a group topic's page: the group, the topic and the class task (activity) it belongs to.
 */
public class GroupNavigator {
    /**
     * topicId is put as a long and activeId as an int, so the reading side must fetch them with
     * those types.
     */
    public static void openTopic(Context context, String groupId, String bbsId, String folderId, long topicId, int activeId) {
        Intent intent = new Intent(context, TopicBodyActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("bbsid", bbsId);
        intent.putExtra("folderId", folderId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("activeId", activeId);
        context.startActivity(intent);
    }
}
