package lib.common.core;

import android.content.Intent;

import java.util.Map;

/** The synced drawing board as its presenter drives it. */
public interface SyncDrawBoardView {
    /**
     * Shown before work on the board starts; dismissLoadingDialog is the matching call that closes
     * it.
     */
    void showLoadingDialog();

    void dismissLoadingDialog();

    void onVoiceSaved(Map map);

    void startIntent(Intent intent);

    /**
     * The requestCode comes back with the result, telling this request's answer apart from the
     * board's others.
     */
    void startIntentForResult(Intent intent, int requestCode);

    /** The board is shared under the sync code, as the note noteId. */
    void onSyncCodeReady(String syncCode, String noteId);

    void onSyncStopped(boolean autoStop);

    /**
     * Only the first size bytes of data are meant to be read.
     */
    void onAudioData(byte[] data, int size, int flag);

    void onTextReceived(String text);

    /** The sync has lasted this long (milliseconds, and as a clock text). */
    void onTimeChanged(long seconds, String timeStr);

    void onFlagChanged(boolean drawable);
}
