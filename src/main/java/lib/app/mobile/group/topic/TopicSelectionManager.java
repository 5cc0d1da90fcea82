package lib.app.mobile.group.topic;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

import java.util.List;

/**
 * Holds who waits for the topics and folders picked in a topic list in choice mode.
 */
public class TopicSelectionManager {
    public interface SelectionCallback {
        /**
         * The picks arrive in four lists: fixedGroups, topics, folders and groups.
         */
        void onSelected(List<Group> fixedGroups, List<Topic> topics, List<TopicFolder> folders, List<Group> groups);
    }

    private static final TopicSelectionManager instance = new TopicSelectionManager();
    /**
     * One waiting callback, shared through the single instance by whichever screens use it.
     */
    private SelectionCallback callback;

    public static TopicSelectionManager getInstance() {
        return instance;
    }

    public SelectionCallback getCallback() {
        return callback;
    }
}
