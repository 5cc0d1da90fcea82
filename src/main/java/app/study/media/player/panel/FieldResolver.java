package app.study.media.player.panel;

/** Finds the address of a playlist item that has none yet. */
public interface FieldResolver {
    /**
     * sessionId is the playlist session, the same value the callback receives as msgKey.
     */
    void resolve(long sessionId, int index, MediaResolveCallback callback);
}
