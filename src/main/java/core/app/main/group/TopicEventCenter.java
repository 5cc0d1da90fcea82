package core.app.main.group;

import base.app.study.group.TopicObservable;

/**
 * The praise loader's name for {@link TopicObservable}, which tells the topic screens of a change.
 */
public final class TopicEventCenter {

    private TopicEventCenter() {
    }

    /**
     * Always the one TopicObservable; this class keeps no state of its own.
     */
    public static TopicObservable getInstance() {
        return TopicObservable.getInstance();
    }
}
