package core.study.app.group.helper;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

import java.util.List;

/**
 * Holds the callback of a forward in progress: the screen that forwards sets it before it opens a
 * topic list in choice mode, and the list hands it what was chosen.
 */
public class TopicForwardManager {
    private static final TopicForwardManager INSTANCE = new TopicForwardManager();

    public interface Callback {
        void onSelected(List<Group> groups, List<Topic> topics, List<TopicFolder> folders, List<Group> sourceGroups);
    }

    /**
     * One callback for the whole app. A new forward replaces the previous one, and nothing here
     * clears it.
     */
    private Callback callback;

    public static TopicForwardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until some screen has set one.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
