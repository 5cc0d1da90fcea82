package common.core.media.audio;

/** Follows the progress of a playlist's items. */
public interface PlaylistListener {
    /**
     * The player's progress, tagged with the record and item it belongs to.
     */
    void onProgress(long recordId, int playIndex, boolean noError, int progress, int duration);
}
