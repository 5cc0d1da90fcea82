package base.app.study.group.data;

/**
 * What a topic list leaves for the topic screen (the arguments kept in {@link TopicArgsManager})
 * is released here when the list goes away.
 */
public class TopicResourceManager {
    private static final TopicResourceManager INSTANCE = new TopicResourceManager();

    public static TopicResourceManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        // Clears the kept arguments, so the topic screen's data does not outlive the list.
        TopicArgsManager.getInstance().args = null;
    }
}
