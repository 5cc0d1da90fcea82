package common.core.media.audio;

/** Where the player keeps the position reached in each item of a record (a playlist). */
public interface RecordStore {
    void savePosition(long recordId, int playIndex, int position);

    /** The position kept, or -1. */
    int getPosition(long recordId, int playIndex);

    /**
     * Forgets the positions of every item of that record.
     */
    void removeRecord(long recordId);
}
