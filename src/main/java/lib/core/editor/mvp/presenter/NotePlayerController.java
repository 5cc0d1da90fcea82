/*
 * Plays a recorded note and keeps its item list in step with the audio. initPlayer parses the note
 * content into items and a recording address. loadNoteContent then prepares either the local
 * recording or that address, and starts a one-second tick that reports progress and completion to
 * the view. updatePlayPosition marks the last item whose start time has passed, and scrolls to it
 * while sync is on. playFromItem seeks to an item's start and plays. The items list, the current
 * index and the completion flag are state shared across these calls.
 */
package lib.core.editor.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.playerUtils.PlayerUtils;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.VoiceNoteItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lib.editor.note.model.NoteModel;
import base.common.recorder.RecorderPaths;
import common.app.mvp.base.presenter.NoteDetailPresenterImpl;
import lib.core.editor.mvp.view.PlayerView;
import lib.core.note.callback.ResultCallback;
import lib.core.util.TimeUtils;
import lib.note.editor.data.NoteLoader;
import lib.shared.editor.db.NoteDbHelper;

/**
 * Plays a recorded note: its items come from the note's content ("noteObjects"), its recording
 * from "recordFileUrl" (the file here when it is still on the device). While playing it reports
 * the time each second and marks the item whose start time was last passed.
 */
public class NotePlayerController implements PlayerController {
    private final PlayerView view;
    private final NoteModel model;
    /**
     * Owns the PlayerUtils that every play, pause, seek and release goes through.
     */
    private final PlayerManager playerManager = new PlayerManager();
    private final List<VoiceNoteItem> noteItems = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NoteInfo noteInfo;
    private String recordFileUrl;
    /**
     * Only stored here, for whoever calls isNeedResume.
     */
    private boolean needResume;
    /**
     * Starts true. When false, the current item is still marked but the list is not scrolled to
     * it.
     */
    private boolean syncEnabled = true;
    /**
     * -1 means no item is marked yet.
     */
    private int currentItemPosition = -1;
    /**
     * Ensures onPlayCompleted fires once per completion. It is reset whenever the player is seen
     * playing again.
     */
    private boolean reportedCompletion;
    /**
     * Reposts itself every 1000 ms until removed, and reports only while playing or just after
     * completion.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            PlayerUtils player = playerManager.getPlayerUtils();
            if (player.getStatus() == PlayerUtils.Status.PLAYING) {
                reportedCompletion = false;
                long pos = player.getCurrentPosition();
                int duration = player.getDuration();
                // pos is a long, so pos * 100 cannot overflow. For example, 30000 ms of 120000 ms
                // gives 25. A duration of 0 reports 0.
                view.onPlayProgress(pos, TimeUtils.format(pos), duration > 0 ? (int) (pos * 100 / duration) : 0);
            } else if (player.getStatus() == PlayerUtils.Status.COMPLETED && !reportedCompletion) {
                reportedCompletion = true;
                view.onPlayCompleted();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public NotePlayerController(PlayerView view, NoteModel model) {
        this.view = view;
        this.model = model;
    }

    /** The note's recording on this device: its own file, where the recorded parts are joined. */
    @Override
    public String getRecordPath() {
        // Any non-empty address that does not begin with "http", in any case, is taken as a local
        // path and returned as it is.
        if (!TextUtils.isEmpty(recordFileUrl) && !recordFileUrl.toLowerCase().startsWith("http")) {
            return recordFileUrl;
        }
        // Otherwise the path is the audio directory plus the note id and ".m4a". Without a note,
        // it is just the audio directory plus ".m4a".
        return RecorderPaths.getAudioDir() + (noteInfo == null ? "" : noteInfo.getNoteId()) + ".m4a";
    }

    /** The parts recorded for the note ("noteId_time.m4a"), in the order they were recorded. */
    @Override
    public List<String> getRecordFiles() {
        List<String> files = new ArrayList<>();
        File[] parts = new File(RecorderPaths.getAudioDir()).listFiles();
        if (noteInfo == null || parts == null) {
            return files;
        }
        for (File part : parts) {
            // Matches files named with the note id followed by "_". Files for other notes are
            // skipped.
            if (part.getName().startsWith(noteInfo.getNoteId() + "_")) {
                files.add(part.getAbsolutePath());
            }
        }
        // Sorted as plain path strings.
        Collections.sort(files);
        return files;
    }

    @Override
    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    @Override
    public void setNeedResume(boolean needResume) {
        this.needResume = needResume;
    }

    @Override
    public boolean isNeedResume() {
        return needResume;
    }

    @Override
    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    @Override
    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    @Override
    public int getCurrentItemPosition() {
        // Reports 0 while no item is marked.
        return Math.max(currentItemPosition, 0);
    }

    /** The recorded parts are dropped: their files go and the note counts as saved here (1). */
    @Override
    public void abandonRecord(WeakReference<Context> context, String noteId) {
        // Each part is deleted without checking the result.
        for (String part : getRecordFiles()) {
            new File(part).delete();
        }
        Context c = context.get();
        // The status update is skipped if the context has already been collected.
        if (c != null) {
            new NoteDbHelper(c).updateNoteStatu(noteId, 1);
        }
    }

    @Override
    public void deleteNote(Activity activity, String noteId) {
        model.deleteNote(activity, noteId, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                view.onDeleteResult(true, null);
            }

            @Override
            public void onError(String message) {
                view.onDeleteResult(false, message);
            }
        });
    }

    @Override
    public List<VoiceNoteItem> getNoteItems() {
        return noteItems;
    }

    /** The person's recording of the class, kept on this device. */
    @Override
    public void loadClassNote(Activity activity, String classId, String personId) {
        Map<String, Object> param = new HashMap<>();
        param.put("classId", classId);
        param.put("userId", personId);
        new NoteLoader(activity).queryNote(param, new ResultCallback<NoteInfo>() {
            @Override
            public void onSuccess(NoteInfo note) {
                view.onNoteInfoLoaded(note);
            }

            @Override
            public void onError(String message) {
                view.onLoadFailed(message);
            }
        });
    }

    @Override
    public void loadNoteInfo(Activity activity, String noteId, boolean local, String noteType) {
        view.showLoading();
        model.loadNote(activity, noteId, local, noteType, new ResultCallback<NoteInfo>() {
            @Override
            public void onSuccess(NoteInfo note) {
                view.hideLoading();
                view.onNoteInfoLoaded(note);
            }

            @Override
            public void onError(String message) {
                view.hideLoading();
                view.onLoadFailed(message);
            }
        });
    }

    /** Reads the note's items and recording address from its content. */
    @Override
    public void initPlayer(WeakReference<Activity> activity, NoteInfo noteInfo, boolean hasError) {
        // The content must parse as a JSON object. A missing "noteObjects" array leaves the item
        // list empty.
        this.noteInfo = noteInfo;
        JSONObject content = JSON.parseObject(noteInfo.getContent());
        recordFileUrl = content.getString("recordFileUrl");
        noteItems.clear();
        JSONArray objects = content.getJSONArray("noteObjects");
        if (objects != null) {
            noteItems.addAll(objects.toJavaList(VoiceNoteItem.class));
        }
        // Every index is redrawn so the view reflects the newly parsed items.
        for (int i = 0; i < noteItems.size(); i++) {
            view.onItemChanged(i);
        }
        view.removeTitleAndUserItems();
        view.onNoteContentLoaded(true, null, noteInfo.getContent());
    }

    @Override
    public void shareNote(Activity activity, String noteId, String title, String content, String userId, String userName,
                          SHARE_MEDIA shareMedia, String shareAddress, String shareFrom, String noteType) {
        NoteDetailPresenterImpl.share(activity, noteId, title, content, userName, shareMedia, shareAddress, shareFrom, noteType);
    }

    @Override
    public void stopPlay(WeakReference<Activity> activity) {
        // Pauses the player and stops the tick. The tick is posted again only by loadNoteContent.
        playerManager.getPlayerUtils().pause();
        handler.removeCallbacks(progress);
    }

    @Override
    public void release(WeakReference<Activity> activity) {
        // The tick is removed before the player is released, so it cannot query a released player.
        handler.removeCallbacks(progress);
        playerManager.getPlayerUtils().release();
    }

    @Override
    public void playItem(WeakReference<Activity> activity, int pos) {
        // Always passes true for isLocal.
        playFromItem(pos, true);
    }

    /** Prepares the recording: the file here when it exists, else its address. */
    @Override
    public void loadNoteContent(WeakReference<Activity> activity, boolean hasError) {
        // A file at the local record path is preferred over recordFileUrl.
        String source = new File(getRecordPath()).exists() ? getRecordPath() : recordFileUrl;
        // With no source, the controls are disabled and the view is asked to check for parts to
        // merge.
        if (TextUtils.isEmpty(source)) {
            view.disablePlayControls();
            view.checkNeedMerge();
            return;
        }
        try {
            playerManager.getPlayerUtils().prepare(source);
        } catch (IOException | RuntimeException e) {
            view.disablePlayControls();
            view.checkNeedMerge();
            return;
        }
        // Any earlier tick is removed first, so only one progress loop runs.
        handler.removeCallbacks(progress);
        handler.post(progress);
        view.onPlayerPrepared(TimeUtils.format(playerManager.getPlayerUtils().getDuration()));
    }

    /** Marks the item whose start time was last passed, and keeps it in sight while synced. */
    @Override
    public void updatePlayPosition(long pos) {
        // Keeps the last index whose start time is at or before pos. Items without a start time
        // are skipped. For example, starts 0, 5000 and 12000 with pos 7000 give index 1.
        int found = -1;
        for (int i = 0; i < noteItems.size(); i++) {
            String start = noteItems.get(i).getStartTime();
            if (!TextUtils.isEmpty(start) && TimeUtils.parseTime(start) <= pos) {
                found = i;
            }
        }
        // An unchanged item returns early, so nothing is redrawn or scrolled.
        if (found == currentItemPosition) {
            return;
        }
        // The old mark is cleared only while its index still lies inside the list.
        if (currentItemPosition >= 0 && currentItemPosition < noteItems.size()) {
            noteItems.get(currentItemPosition).setPlaying(false);
            view.onItemChanged(currentItemPosition);
        }
        currentItemPosition = found;
        // With no start time passed, found is -1 and no item stays marked.
        if (found >= 0) {
            noteItems.get(found).setPlaying(true);
            view.onItemChanged(found);
            if (syncEnabled) {
                view.smoothScrollTo(found);
            }
        }
    }

    /** Plays from the start time of the item at step. */
    @Override
    public void playFromItem(int step, boolean isLocal) {
        // Out-of-range steps are ignored.
        if (step < 0 || step >= noteItems.size()) {
            return;
        }
        PlayerUtils player = playerManager.getPlayerUtils();
        // The start time is parsed and cast to int for seekTo.
        player.seekTo((int) TimeUtils.parseTime(noteItems.get(step).getStartTime()));
        player.play();
        // Marks the item straight away from the player's position after the seek.
        updatePlayPosition(player.getCurrentPosition());
    }
}
