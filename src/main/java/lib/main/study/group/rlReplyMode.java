package lib.main.study.group;

import com.elnoren.mobile.group.NotifyFrom;

import base.app.study.group.TopicObservable;

/**
 * The topic praise's name for {@link TopicObservable#notifyChanged}: tells the topic screens that a
 * topic is being changed.
 */
public final class rlReplyMode {
    /**
     * One shared instance; the private constructor keeps others from being made.
     */
    private static final rlReplyMode INSTANCE = new rlReplyMode();

    private rlReplyMode() {
    }

    public static rlReplyMode getInstance() {
        return INSTANCE;
    }

    public void notifyChange(boolean changed, NotifyFrom from) {
        // Forwards both arguments unchanged to the shared TopicObservable.
        TopicObservable.getInstance().notifyChanged(changed, from);
    }
}
