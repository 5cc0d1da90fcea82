package com.selnevio.recordereditor.activity.view;

import android.app.Activity;
import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.entity.NoteInfo;

/** A note's detail screen as its presenter drives it. */
public interface INoteDetailView {

    /** What a tool of the note's editor bar does. */
    enum DrawType {
        /**
         * One value per bar tool; onDrawAction receives it together with the tapped view.
         */
        SHOW_SOFT_KEYBOARD, TOGGLE_FONT_SETTING, TOGGLE_SOURCE_PAN
    }

    void showLoading();

    void hideLoading();

    void onDrawProgress(int progress);

    void onDrawStart();

    void onPageSwitch(int toPage);

    void onEditError(String msg);

    void onBridgeReply(JSONObject jsonObject, String function);

    void onDrawAction(View view, DrawType type);

    void onDeleteResult(boolean success, String msg);

    void onNoteInfoLoaded(NoteInfo note);

    void onSaveResult(boolean success, String msg);

    /**
     * The activity the screen runs in, for presenter work that needs it.
     */
    Activity getActivity();
}
