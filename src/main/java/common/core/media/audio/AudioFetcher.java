package common.core.media.audio;

/** Fetches the address of a playlist item that has none yet. */
public interface AudioFetcher {
    /**
     * Answers through the callback, with the same record and item ids.
     */
    void fetch(long recordId, int playIndex, AudioFetchCallback callback);
}
