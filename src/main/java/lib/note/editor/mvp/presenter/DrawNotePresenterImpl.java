/*
 * Keeps the drawing board's state between screen events and routes every layout change through
 * layout(), which passes a DrawNoteLayoutType and an Intent of extras to the view. Photos and a
 * starting background become the board's bitmap, and saveSketch writes the board through the
 * model. Syncing runs startSync (code), then bindSyncCode (server note, then a one-second tick on
 * the main thread), stopSync (time added to recordTime) and saveDrawing (note written).
 * recordTime, audioUrl and editPosition are shared by the tick, the recovery of a saved note and
 * the saved drawing.
 */
package lib.note.editor.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.activity.model.DrawNoteModelImpl;
import com.selnevio.recordereditor.activity.model.DrawNoteModelImpl.DrawNoteLayoutType;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.service.RecorderService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import base.common.recorder.RecorderPaths;
import common.app.mvp.base.presenter.NoteDetailPresenterImpl;
import lib.common.core.SyncDrawBoardView;
import lib.common.utils.TimeFormatUtils;
import lib.core.note.callback.ResultCallback;
import lib.note.editor.mvp.view.DrawNoteView;

/**
 * The drawing board's presenter. Positions (stroke width, pen colour, eraser, handwriting) are
 * kept here and each choice tells the screen the position before it ("prevPosition"). Saving
 * writes the board as a picture; a synced board is shared under a six-digit code, timed each
 * second, and saved as a note with its drawing and recording.
 */
public class DrawNotePresenterImpl implements DrawNotePresenter {
    /**
     * The request codes handleResult matches; a result under any other code clears the background
     * path.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private final DrawNoteView view;
    private final DrawNoteModelImpl model;
    /**
     * Bound to the main looper, so syncTick runs on the UI thread and may touch the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SyncDrawBoardView syncView;
    private int strokeWidth;
    /**
     * Pen colour starts at position 1, while the other positions start at 0.
     */
    private int strokeColor = 1;
    private int eraserWidth;
    private int handWritingWidth;
    private int handWritingColor;
    private boolean handWritingConfigOpen;
    private int sendType;
    private boolean pendingSave;
    private String imagePath;
    private String sketchPath;
    private String photoPath;
    private String title;
    private String syncCode;
    private String noteId;
    /**
     * True from a successful bindSyncCode until stopSync; toggleSync and stopSync read it.
     */
    private boolean syncing;
    /**
     * elapsedRealtime at the start of the current sync span, so the timer ignores wall-clock
     * changes.
     */
    private long syncStartedAt;
    private String audioUrl;
    /**
     * Milliseconds recorded before the current sync span; stopSync adds each finished span to it.
     */
    private long recordTime;
    /**
     * -1 means no page is being edited; the value is saved with the drawing.
     */
    private int editPosition = -1;
    /**
     * Set by release, so a server reply that arrives afterwards does not restart the timer.
     */
    private boolean released;
    private final Runnable syncTick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds, with each part rounded down on its own. A recordTime of 65,400 ms and
            // 2,700 ms since the span began give 65 + 2 = 67, shown as 67,000 ms.
            long seconds = recordTime / 1000 + (SystemClock.elapsedRealtime() - syncStartedAt) / 1000;
            if (syncView != null) {
                syncView.onTimeChanged(seconds * 1000, TimeFormatUtils.formatTime(seconds * 1000));
            }
            // Reposts itself each second until removeCallbacks runs in release, stopSync or
            // bindSyncCode.
            handler.postDelayed(this, 1000);
        }
    };

    public DrawNotePresenterImpl(DrawNoteView view, DrawNoteModelImpl model) {
        this.view = view;
        this.model = model;
    }

    /** A background picture given ("Image_Bg") goes under the board. */
    @Override
    public void init(Context context, Intent intent) {
        // Cleared so a presenter used again after release can sync.
        released = false;
        title = intent.getStringExtra("title");
        String background = intent.getStringExtra("Image_Bg");
        // Used only when the path is non-empty and the file exists; otherwise the board starts
        // blank and imagePath is unchanged.
        if (!TextUtils.isEmpty(background) && new File(background).exists()) {
            imagePath = background;
            view.onBitmapSaved(BitmapFactory.decodeFile(background));
        }
    }

    @Override
    public void refresh() {
        layout(DrawNoteLayoutType.HIDE_ALL_SETTINGS, new Intent());
    }

    @Override
    public void release(Context context) {
        released = true;
        handler.removeCallbacks(syncTick);
    }

    @Override
    public int getSendType() {
        return sendType;
    }

    /** The recorder's state as its service shows it. */
    @Override
    public RecorderService.Status getStatus() {
        // Reads the service's static flags. Not recording wins over paused, so a stopped recorder
        // reports STOP even with isPaused set.
        if (!RecorderService.isRecording) {
            return RecorderService.Status.STATUS_STOP;
        }
        return RecorderService.isPaused ? RecorderService.Status.STATUS_PAUSE : RecorderService.Status.STATUS_START;
    }

    /** A paused recording goes on. */
    @Override
    public void resumeRecording() {
        startRecorder(view.getContext());
    }

    @Override
    public void startRecorder(Context context) {
        // The control broadcast is sent only from pause, and nothing happens in any other state,
        // so resumeRecording and continueSync only resume and never start.
        if (getStatus() == RecorderService.Status.STATUS_PAUSE) {
            context.sendBroadcast(new Intent(RecorderService.ACTION_RECORDER_CONTROL));
        }
    }

    @Override
    public void openCamera(Activity activity) {
        // A file in the compress folder named with a timestamp. The path is kept so handleResult
        // can decode the photo the camera writes there.
        photoPath = RecorderPaths.getCompressDir() + "board_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        layout(DrawNoteLayoutType.OPEN_CAMERA, intent);
    }

    /** A photo taken or picked becomes the board's background. */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        // Chosen by request code alone. A camera result whose file was never written decodes to
        // null and leaves the board as it was, though imagePath still moves to photoPath.
        if (requestCode == REQUEST_CAMERA) {
            imagePath = photoPath;
            bitmap = BitmapFactory.decodeFile(photoPath);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            try {
                bitmap = BitmapFactory.decodeStream(view.getContext().getContentResolver().openInputStream(data.getData()));
                // The path is set only after the stream decodes without throwing, so a missing
                // file leaves the old imagePath and shows the exception's message.
                imagePath = data.getData().toString();
            } catch (FileNotFoundException e) {
                view.showToast(e.getMessage());
            }
        } else {
            imagePath = null;
        }
        if (bitmap != null) {
            view.onBitmapSaved(bitmap);
        }
    }

    @Override
    public void handleScanResult(Context context, String result) {
        view.showToast(result);
    }

    @Override
    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public void discardSketch() {
        sketchPath = null;
    }

    @Override
    public void resetCanvas() {
        sendType = 0;
    }

    /** The note list, to open another note. */
    @Override
    public void openNote(Context context) {
        ARouter.getInstance().build("/recordereditor/activity/NoteListActivity").navigation(context);
    }

    @Override
    public void openStrokeSetting() {
        layout(DrawNoteLayoutType.OPEN_STROKE_SETTING, new Intent());
    }

    @Override
    public void openEraser() {
        layout(DrawNoteLayoutType.OPEN_ERASER_SETTING, new Intent());
    }

    @Override
    public void openMoreSettings() {
        layout(DrawNoteLayoutType.OPEN_MORE_SETTING, new Intent());
    }

    @Override
    public void openHandWritingConfig() {
        handWritingConfigOpen = !handWritingConfigOpen;
        // Each call flips the panel, so two calls open it and then close it.
        layout(handWritingConfigOpen ? DrawNoteLayoutType.OPEN_HAND_WRITING_SETTING
                : DrawNoteLayoutType.CLOSE_HAND_WRITING_SETTING, new Intent());
    }

    @Override
    public void openObjectPanel() {
        layout(DrawNoteLayoutType.OPEN_HAND_WRITING_OBJECT_SETTING, new Intent());
    }

    @Override
    public void openBrushPanel() {
        layout(DrawNoteLayoutType.OPEN_HAND_WRITING_BRUSH_SETTING, new Intent());
    }

    @Override
    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public int getEraserWidth() {
        return eraserWidth;
    }

    @Override
    public int getHandWritingWidth() {
        return handWritingWidth;
    }

    @Override
    public int getHandWritingColor() {
        return handWritingColor;
    }

    @Override
    public void selectStrokeWidth(int position) {
        int prev = strokeWidth;
        strokeWidth = position;
        // The previous position goes along as "prevPosition": with strokeWidth at 2, selecting 4
        // stores 4 and sends 2.
        layout(DrawNoteLayoutType.SELECTED_STROKE_WIDTH, new Intent().putExtra("prevPosition", prev));
    }

    @Override
    public void selectStrokeColor(int position) {
        int prev = strokeColor;
        strokeColor = position;
        layout(DrawNoteLayoutType.SELECTED_STROKE_COLOR, new Intent().putExtra("prevPosition", prev));
    }

    @Override
    public void selectEraserWidth(int position) {
        int prev = eraserWidth;
        eraserWidth = position;
        layout(DrawNoteLayoutType.SELECTED_ERASER_SIZE, new Intent().putExtra("prevPosition", prev));
    }

    @Override
    public void selectHandWritingWidth(int position) {
        int prev = handWritingWidth;
        handWritingWidth = position;
        layout(DrawNoteLayoutType.SELECTED_HAND_WRITING_STROKE_WIDTH, new Intent().putExtra("prevPosition", prev));
    }

    @Override
    public void selectHandWritingColor(int position) {
        int prev = handWritingColor;
        handWritingColor = position;
        layout(DrawNoteLayoutType.SELECTED_HAND_WRITING_STROKE_COLOR, new Intent().putExtra("prevPosition", prev));
    }

    /** A pen chosen for handwriting closes its settings. */
    @Override
    public void refreshHandWriting() {
        // Resetting the flag here means the next openHandWritingConfig opens the panel again.
        handWritingConfigOpen = false;
        layout(DrawNoteLayoutType.CLOSE_HAND_WRITING_SETTING, new Intent());
    }

    @Override
    public void toggleHandWriting(boolean addNewEditor, boolean changeOnly) {
        layout(DrawNoteLayoutType.OPEN_CHARACTER_EDITOR,
                new Intent().putExtra("addNewEditor", addNewEditor).putExtra("CHANGE_FLAG", changeOnly));
    }

    /** On: the character panel shows again; off: the character editor closes. */
    @Override
    public void setTextEditorActive(boolean active) {
        layout(active ? DrawNoteLayoutType.OPEN_CHARACTER_EDITOR : DrawNoteLayoutType.CLOSE_CHARACTER_EDITOR,
                new Intent().putExtra("CHANGE_FLAG", active));
    }

    /** The written character, scaled to size by size, goes to the board. */
    @Override
    public void addHandWriting(Context context, Bitmap bitmap, int size) {
        // The bitmap is scaled with filtering to a size-by-size square, whatever its shape; size
        // 96 gives 96×96.
        view.onBitmapRequested(Bitmap.createScaledBitmap(bitmap, size, size, true));
    }

    @Override
    public void updateCharacter(Context context, Map map, Bitmap bitmap) {
        // Only a numeric "scale" changes the scale factor; the map still goes to the view, even
        // when null.
        if (map != null && map.get("scale") instanceof Number) {
            view.setCurrentScaleFactor(((Number) map.get("scale")).floatValue());
        }
        view.onMapUpdated(map);
    }

    @Override
    public boolean hasPendingSave() {
        return pendingSave;
    }

    /** Writes the board as a picture; the screen then goes on with the send type's action. */
    @Override
    public void saveSketch(Bitmap bitmap, boolean isExiting, int sendType) {
        this.sendType = sendType;
        // pendingSave is true only while saveBitmap runs on this thread.
        pendingSave = true;
        sketchPath = model.saveBitmap(bitmap);
        pendingSave = false;
        view.onSaveResult(sketchPath, isExiting, sendType);
    }

    @Override
    public void saveImage(Context context, Bitmap bitmap, String scanResult) {
        // Saved as on exit, with send type 0.
        saveSketch(bitmap, true, 0);
    }

    /** A new six-digit code for the board; the screen binds it. */
    @Override
    public void startSync(Context context, SyncDrawBoardView view) {
        syncView = view;
        // The code is made once per presenter and reused by later calls, including toggleSync.
        // nextInt(1000000) gives 0 to 999999 and %06d pads it, so 42 becomes "000042".
        if (syncCode == null) {
            syncCode = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
            // The note id that goes with the code, built from the clock in milliseconds.
            noteId = "voice_" + System.currentTimeMillis();
        }
        view.onSyncCodeReady(syncCode, noteId);
    }

    @Override
    public void startSyncWithVoice(Context context, SyncDrawBoardView view, Map voiceMap) {
        saveVoice(context, voiceMap);
        startSync(context, view);
    }

    /** The class's note starts on the server under the code; the board then syncs and is timed. */
    @Override
    public void bindSyncCode(Context context, String syncCode, String noteId) {
        this.syncCode = syncCode;
        this.noteId = noteId;
        if (syncView != null) {
            syncView.showLoadingDialog();
        }
        model.createSyncNote(syncCode, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (syncView != null) {
                    syncView.dismissLoadingDialog();
                }
                // After release the dialog is still dismissed, but syncing, the timer and the
                // layout change are skipped.
                if (released) {
                    return;
                }
                syncing = true;
                syncStartedAt = SystemClock.elapsedRealtime();
                // Removing first keeps a single tick chain when a refresh binds again.
                handler.removeCallbacks(syncTick);
                handler.post(syncTick);
                layout(DrawNoteLayoutType.IS_SYNCING, new Intent());
            }

            @Override
            public void onError(String message) {
                if (syncView != null) {
                    syncView.dismissLoadingDialog();
                }
                view.showToast(message);
            }
        });
    }

    @Override
    public void toggleSync(Context context) {
        if (syncing) {
            stopSync(context);
        } else if (syncView != null) {
            startSync(context, syncView);
        }
    }

    @Override
    public void stopSync(Context context) {
        if (!syncing) {
            return;
        }
        syncing = false;
        // Adds the span to recordTime: 30,000 ms plus a 12,500 ms span makes 42,500 ms, and the
        // next tick counts on from there.
        recordTime += SystemClock.elapsedRealtime() - syncStartedAt;
        handler.removeCallbacks(syncTick);
        layout(DrawNoteLayoutType.STOP_SYNCING, new Intent());
    }

    @Override
    public void continueSync(Context context) {
        startRecorder(context);
    }

    @Override
    public void refreshSync(Context context) {
        // Binds again with the same code and note id; without a code there is nothing to refresh.
        if (syncCode != null) {
            bindSyncCode(context, syncCode, noteId);
        }
    }

    @Override
    public String getSyncCode() {
        return syncCode;
    }

    /** A board saved before: its code, recording and time come back from its note. */
    @Override
    public void recoverNote(Context context, String noteId, SyncDrawBoardView view) {
        syncView = view;
        this.noteId = noteId;
        NoteInfo note = model.loadNote(context, noteId);
        // The dialog is dismissed before the check, so a missing note still closes it.
        view.dismissLoadingDialog();
        if (note == null) {
            return;
        }
        title = note.getTitle();
        JSONObject content = JSON.parseObject(note.getContent());
        if (content != null) {
            audioUrl = content.getString("audioUrl");
            // A missing recordTime reads as 0; content without syncCode gets its recording back
            // but offers no code.
            recordTime = content.getLongValue("recordTime");
            if (content.containsKey("syncCode")) {
                view.onSyncCodeReady(content.getString("syncCode"), noteId);
            }
        }
    }

    /** The board (its strokes, code and recording) is saved as its note, and the sync ends. */
    @Override
    public void saveDrawing(Context context, String content) {
        JSONObject drawing = JSON.parseObject(content);
        // Stopping first adds the running span to recordTime, so the saved recordTime includes it.
        stopSync(context);
        drawing.put("syncCode", syncCode);
        drawing.put("audioUrl", audioUrl);
        drawing.put("recordTime", recordTime);
        drawing.put("editPosition", editPosition);
        if (TextUtils.isEmpty(title)) {
            // A board with no title gets the current date and time to the minute.
            title = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        }
        model.saveDrawing(context, noteId, title, drawing.toJSONString());
        if (syncView != null) {
            syncView.onSyncStopped(false);
        }
    }

    @Override
    public void saveVoice(Context context, Map map) {
        if (map == null) {
            return;
        }
        if (map.get("audioUrl") != null) {
            audioUrl = String.valueOf(map.get("audioUrl"));
        }
        if (map.get("recordTime") != null) {
            // recordTime must read as a whole number; text such as "1.5" throws
            // NumberFormatException.
            recordTime = Long.parseLong(String.valueOf(map.get("recordTime")));
        }
    }

    @Override
    public void share(Activity activity, String content, String title, SHARE_MEDIA media, String url) {
        // Shared under this board's note id, which startSync or recoverNote sets.
        NoteDetailPresenterImpl.share(activity, noteId, title, content, null, media, url, null, "7");
    }

    @Override
    public void setEditPosition(int position) {
        editPosition = position;
    }

    @Override
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public void resetRecord() {
        recordTime = 0;
        editPosition = -1;
    }

    private void layout(DrawNoteLayoutType type, Intent intent) {
        // Every panel and state change the screen makes passes through here as a type and an
        // Intent of extras.
        view.updateLayout(type, intent);
    }
}
