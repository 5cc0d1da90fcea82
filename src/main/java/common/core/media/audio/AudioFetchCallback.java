package common.core.media.audio;

import com.elnoren.mobile.audioplayer.AudioExtField;

/** How fetching the address of a playlist item went, for the record and item asked. */
public interface AudioFetchCallback {
    /**
     * Every call names the record and item it answers, so answers can be matched to what was
     * asked.
     */
    void onLoading(long recordId, int playIndex);

    void onError(long recordId, int playIndex, Exception exception, String message);

    void onSuccess(long recordId, int playIndex, AudioExtField extField);
}
