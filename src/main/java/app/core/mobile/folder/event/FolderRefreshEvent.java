package app.core.mobile.folder.event;

import com.elnoren.mobile.fanya.ClassPPT;

/**
 * Posted on the EventBus when a PPT folder's contents changed: the list showing that folder (null
 * for the top level) reloads.
 */
public class FolderRefreshEvent {
    /**
     * Null stands for the top-level list.
     */
    public final ClassPPT folder;

    public FolderRefreshEvent(ClassPPT folder) {
        this.folder = folder;
    }
}
