/*
 * Callbacks by which a note player's controller reports to its screen: results of loading,
 * deleting and modifying; the prepared recording's length; play progress, pauses and completion;
 * item changes and scrolling; and showing or hiding loading.
 */
package lib.core.editor.mvp.view;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.entity.NoteInfo;

/** The player screen as its controller drives it. */
public interface PlayerView {
    Activity getActivity();

    int getLayoutId();

    void checkNeedMerge();

    void onPlayCompleted();

    void disablePlayControls();

    void onLoadFailed(String msg);

    void onDeleteResult(boolean isSuccess, String msg);

    void onModifyResult(boolean isSuccess, String msg);

    void onNoteInfoLoaded(NoteInfo noteInfo);

    void onJsonResult(JSONObject resultObj, String msg);

    void onRequestResult(boolean isSuccess, String msg);

    void smoothScrollTo(int pos);

    void hideLoading();

    void showLoading();

    void resumePlayAt(long delay);

    void onPlayPaused();

    /** The recording is ready; s is its length as a clock text. */
    void onPlayerPrepared(String s);

    void onNoteContentLoaded(boolean requestSuccess, String msg, String data);

    /**
     * One progress report carries the position, a time text and an int progress value.
     */
    void onPlayProgress(long pos, String relTimeStr, int pgs);

    void onItemChanged(int position);

    void removeTitleAndUserItems();
}
