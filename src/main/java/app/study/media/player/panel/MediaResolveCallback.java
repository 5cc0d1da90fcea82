package app.study.media.player.panel;

import com.elnoren.study.screencast.controllerpanel.MediaExtField;

/** The outcome of resolving a playlist item's address; msgKey is the playlist session. */
public interface MediaResolveCallback {
    /**
     * All three calls carry the same msgKey and dataIndex pair naming the item.
     */
    void onResolveStart(long msgKey, int dataIndex);

    void onResolveFailed(long msgKey, int dataIndex, Exception exception, String errorMsg);

    void onResolved(long msgKey, int dataIndex, MediaExtField field);
}
