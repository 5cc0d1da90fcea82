package lib.app.main.notice.event;

import com.elnoren.mobile.notify.bean.Folders;

/**
 * Posted when the user's notice folders changed; carries the folder added, or null.
 */
public class FolderChangedEvent {
    /**
     * Null when no folder was added; receivers check it before use.
     */
    public final Folders folder;

    public FolderChangedEvent(Folders folder) {
        this.folder = folder;
    }

    public Folders getFolder() {
        return folder;
    }
}
