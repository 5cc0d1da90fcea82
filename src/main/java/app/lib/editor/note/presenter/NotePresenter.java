package app.lib.editor.note.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.lib.base.ActivityProvider;
import app.lib.editor.note.view.NoteView;
import app.lib.editor.web.WebEditorContainer;

/** Drives the web note editor: its page, its pictures, files and voice notes, and saving. */
public interface NotePresenter {
    /**
     * Must come before any editor call: the presenter builds its page container from this view.
     */
    void bindView(WebEditorContainer.WebEditorView editorView);

    void attach(ActivityProvider provider);

    /**
     * Fills the page with the note to edit, so it has to wait until the page is ready.
     */
    void init(Activity activity, Intent intent);

    void callEditor(String name, JSONArray args);

    /**
     * Only starts saving; the note is kept when the page's content answer comes back through
     * dispatch.
     */
    void save();

    void dispatch(Activity activity, String fun, String json);

    void saveObject(JSONObject object);

    void handleActivityResult(Activity activity, Intent data, int requestCode);

    void handleFileResult(Activity activity, Intent data);

    void onSourceClick(View v);

    void pickImage(Activity activity);

    void toggleFontPanel(View v);

    void takePhoto(Activity activity);

    void startVoice(Activity activity, NoteView listener);

    void stopVoice(Activity activity);

    /** Hands the page an event: "1" an editor event of another screen (JSON), "2" a voice note file. */
    void sendEvent(String data, String type);

    void release();
}
