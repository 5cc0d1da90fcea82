package lib.app.mobile.folder.event;

import com.elnoren.mobile.fanya.ClassPPT;

/**
 * Posted on the EventBus when PPTs left a folder (from; null for the top level) and, when they
 * moved, went into another (to): the lists showing either folder reload.
 */
public class FolderChangedEvent {
    public final ClassPPT from;
    public final ClassPPT to;

    /**
     * PPTs left from without going into another folder, so to is null.
     */
    public FolderChangedEvent(ClassPPT from) {
        this(from, null);
    }

    public FolderChangedEvent(ClassPPT from, ClassPPT to) {
        this.from = from;
        this.to = to;
    }
}
