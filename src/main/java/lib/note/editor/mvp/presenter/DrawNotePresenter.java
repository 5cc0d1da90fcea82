/*
 * Declares everything the drawing board's screen asks of its presenter; DrawNotePresenterImpl
 * keeps the pen and eraser positions, the sync code and the recording time behind these calls.
 * init comes first. The sync calls run in order: startSync, then bindSyncCode with the code it
 * hands back, then stopSync or saveDrawing.
 */
package lib.note.editor.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selnevio.recordereditor.service.RecorderService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import lib.common.core.SyncDrawBoardView;

/** Drives the drawing board: its pens and eraser, pictures, handwriting, saving and syncing. */
public interface DrawNotePresenter {
    void init(Context context, Intent intent);

    void refresh();

    /**
     * Stops the sync timer; a later init allows syncing again.
     */
    void release(Context context);

    int getSendType();

    RecorderService.Status getStatus();

    void resumeRecording();

    void startRecorder(Context context);

    void openCamera(Activity activity);

    void handleResult(int requestCode, int resultCode, Intent data);

    void handleScanResult(Context context, String result);

    void setImagePath(String path);

    void discardSketch();

    void resetCanvas();

    void openNote(Context context);

    void openStrokeSetting();

    void openEraser();

    void openMoreSettings();

    void openHandWritingConfig();

    void openObjectPanel();

    void openBrushPanel();

    /**
     * The getters return the positions last selected, not pixel sizes or colour values.
     */
    int getStrokeWidth();

    int getStrokeColor();

    int getEraserWidth();

    int getHandWritingWidth();

    int getHandWritingColor();

    /**
     * Each select call stores the new position and tells the screen the old one.
     */
    void selectStrokeWidth(int position);

    void selectStrokeColor(int position);

    void selectEraserWidth(int position);

    void selectHandWritingWidth(int position);

    void selectHandWritingColor(int position);

    void refreshHandWriting();

    void toggleHandWriting(boolean addNewEditor, boolean changeOnly);

    void setTextEditorActive(boolean active);

    void addHandWriting(Context context, Bitmap bitmap, int size);

    void updateCharacter(Context context, Map map, Bitmap bitmap);

    boolean hasPendingSave();

    /**
     * sendType is kept for getSendType until resetCanvas sets it to 0.
     */
    void saveSketch(Bitmap bitmap, boolean isExiting, int sendType);

    void saveImage(Context context, Bitmap bitmap, String scanResult);

    void startSync(Context context, SyncDrawBoardView view);

    void startSyncWithVoice(Context context, SyncDrawBoardView view, Map voiceMap);

    void bindSyncCode(Context context, String syncCode, String noteId);

    void toggleSync(Context context);

    void stopSync(Context context);

    void continueSync(Context context);

    void refreshSync(Context context);

    String getSyncCode();

    void recoverNote(Context context, String noteId, SyncDrawBoardView view);

    void saveDrawing(Context context, String content);

    void saveVoice(Context context, Map map);

    void share(Activity activity, String content, String title, SHARE_MEDIA media, String url);

    void setEditPosition(int position);

    void setAudioUrl(String audioUrl);

    void setRecordTime(long recordTime);

    /**
     * Sets the recording time back to 0 and forgets the edit position.
     */
    void resetRecord();
}
