package lib.note.editor.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selnevio.recordereditor.activity.model.DrawNoteModelImpl;

import java.util.Map;

/** The drawing board screen as its presenter drives it. */
public interface DrawNoteView {
    Context getContext();

    void showToast(String title);

    void setCurrentScaleFactor(float factor);

    /**
     * The intent carries the change's extras, such as "prevPosition", "addNewEditor" or
     * "CHANGE_FLAG".
     */
    void updateLayout(DrawNoteModelImpl.DrawNoteLayoutType type, Intent intent);

    /** A handwritten character, sized for the board, to add at the cursor. */
    void onBitmapRequested(Bitmap bitmap);

    void onMapRequested(Map map);

    void onMapUpdated(Map map);

    /** A picture (photo or album) that becomes the board's background. */
    void onBitmapSaved(Bitmap bitmap);

    void showLoading();

    void hideLoading();

    void refreshView();

    /**
     * url is the path the model gave for the saved picture; sendType is the one given to
     * saveSketch.
     */
    void onSaveResult(String url, boolean isExiting, int sendType);

    void saveNote(int sendType);

    void onIntentReceived(Intent intent);

    void onIntentReceivedWithCode(Intent intent, int intExtra);

    void onTextChanged(String s);

    void onEditEnabled(boolean v);
}
