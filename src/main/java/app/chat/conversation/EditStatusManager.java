package app.chat.conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * The upload status of each note in this process, by cid: 0 uploading, 1 done, 2 failed, 3
 * waiting for its attachments; -1 for a note with none kept. currentCid is the note being synced.
 */
public class EditStatusManager {
    private static final EditStatusManager INSTANCE = new EditStatusManager();

    /**
     * Read and write it through the synchronized methods, which hold this object's lock.
     */
    public final Map<String, Integer> statuses = new HashMap<>();
    /**
     * An empty string, not null, until a note is set.
     */
    public String currentCid = "";

    public static EditStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getStatus(String cid) {
        Integer status = statuses.get(cid);
        // -1 is returned for a cid with no status kept, which is also the state that remove leaves
        // behind.
        return status == null ? -1 : status;
    }

    public synchronized void setStatus(String cid, int status) {
        statuses.put(cid, status);
    }

    public synchronized void remove(String cid) {
        statuses.remove(cid);
    }

    public synchronized void clearAll() {
        statuses.clear();
    }

    public synchronized void setCurrentCid(String cid) {
        currentCid = cid;
    }

    public synchronized String getSyncingCid() {
        return currentCid;
    }
}
