/*
 * Declares what a note player's controller offers its screen: loading a note's info or content,
 * locally or remotely, or a class's note; preparing the player from a NoteInfo; playing, stopping
 * and releasing it; moving between items; and deleting, abandoning or sharing the note. Playback
 * goes through the PlayerManager it exposes.
 */
package lib.core.editor.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.List;

/** Loads a recorded note and plays its recording beside its items. */
public interface PlayerController {
    String getRecordPath();

    List<String> getRecordFiles();

    /**
     * The manager creates its single PlayerUtils once, so every call through it reaches the same
     * player.
     */
    PlayerManager getPlayerManager();

    void setNeedResume(boolean needResume);

    boolean isNeedResume();

    boolean isSyncEnabled();

    void setSyncEnabled(boolean syncEnabled);

    int getCurrentItemPosition();

    void abandonRecord(WeakReference<Context> context, String noteId);

    void deleteNote(Activity activity, String noteId);

    List<VoiceNoteItem> getNoteItems();

    void loadClassNote(Activity activity, String classId, String personId);

    void loadNoteInfo(Activity activity, String noteId, boolean local, String noteType);

    /**
     * A WeakReference does not keep the activity alive, so an implementation must expect get() to
     * return null once the screen is gone.
     */
    void initPlayer(WeakReference<Activity> activity, NoteInfo noteInfo, boolean hasError);

    void shareNote(Activity activity, String noteId, String title, String content, String userId, String userName,
                   SHARE_MEDIA shareMedia, String shareAddress, String shareFrom, String noteType);

    void stopPlay(WeakReference<Activity> activity);

    void release(WeakReference<Activity> activity);

    void playItem(WeakReference<Activity> activity, int pos);

    void loadNoteContent(WeakReference<Activity> activity, boolean hasError);

    void updatePlayPosition(long pos);

    void playFromItem(int step, boolean isLocal);
}
