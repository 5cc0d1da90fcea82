package lib.core.mobile.group;

import lib.app.mobile.group.TopicChangeNotifier;

/**
 * The sub-list's name for {@link TopicChangeNotifier}: marks that a group's topics changed, which
 * its listeners are told.
 */
public final class TopicSyncManager {
    private static final TopicSyncManager INSTANCE = new TopicSyncManager();

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private TopicSyncManager() {
    }

    public static TopicSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only forwards to the notifier, whose listeners are told. Nothing is stored here.
     */
    public void markChanged() {
        TopicChangeNotifier.getInstance().notifyChanged();
    }
}
