/*
 * Presenter between an INoteDetailView and a NoteDetailModel; each call starts the model's work
 * and turns its ResultCallback answer into view calls. Loading is bracketed by showLoading and
 * hideLoading, with errors going to onEditError. Deleting reports a success flag and message
 * through onDeleteResult. Sharing is done here without the model, either to a social platform
 * through the share SDK or to a chat through ShareBridge.
 */
package common.app.mvp.base.presenter;

import android.app.Activity;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.activity.view.INoteDetailView;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import common.app.mvp.base.model.NoteDetailModel;
import common.chat.bridge.share.api.ShareBridge;
import lib.core.note.callback.ResultCallback;
import org.json.JSONException;

/** Loads, deletes and shares the note shown by a note detail screen. */
public class NoteDetailPresenterImpl implements NoteDetailPresenter {
    private final INoteDetailView view;
    private final NoteDetailModel model;

    public NoteDetailPresenterImpl(INoteDetailView view, NoteDetailModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadNote(Activity activity, String noteId, boolean local, String type) {
        // hideLoading is called on both the success and the error answer, so the loading indicator
        // is hidden either way.
        view.showLoading();
        model.loadNote(activity, noteId, local, type, new ResultCallback<NoteInfo>() {
            @Override
            public void onSuccess(NoteInfo note) {
                view.hideLoading();
                view.onNoteInfoLoaded(note);
            }

            @Override
            public void onError(String message) {
                view.hideLoading();
                view.onEditError(message);
            }
        });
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
    public void shareNote(Activity activity, String noteId, String title, String content, String userId, String userName,
                          SHARE_MEDIA shareMedia, String shareAddress, String shareFrom, String noteType) {
        // userId is not passed on; the shared card carries only userName.
        share(activity, noteId, title, content, userName, shareMedia, shareAddress, shareFrom, noteType);
    }

    /**
     * A platform given: the note's page goes to it as a web card; none: the note goes to a chat
     * as a meeting-note card.
     */
    public static void share(Activity activity, String noteId, String title, String content, String userName,
                             SHARE_MEDIA shareMedia, String shareAddress, String shareFrom, String noteType) {
        // With a platform given, only the address, title and content are sent, as a web link card.
        // noteId, noteType, userName and shareFrom are used only for the chat card.
        if (shareMedia != null) {
            UMWeb web = new UMWeb(shareAddress);
            web.setTitle(title);
            web.setDescription(content);
            new ShareAction(activity).setPlatform(shareMedia).withMedia(web).share();
            return;
        }
        try {
            org.json.JSONObject note = new org.json.JSONObject();
            note.put("noteid", noteId);
            note.put("notetype", noteType);
            note.put("url", shareAddress);
            org.json.JSONObject card = new org.json.JSONObject();
            card.put("title", title);
            card.put("content", content);
            // The source line is userName and shareFrom joined with no separator between them.
            card.put("source", userName + shareFrom);
            // The chat payload nests the note reference under att_meeting_note and the display
            // card under cardInfo. ShareBridge reads cardInfo's title for its share screen.
            org.json.JSONObject pushInfo = new org.json.JSONObject();
            pushInfo.put("att_meeting_note", note);
            pushInfo.put("cardInfo", card);
            pushInfo.put("attachmentType", 50);
            ShareBridge.getInstance().getShareService().shareToChat(activity, pushInfo, 2);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so share declares no exceptions to
            // its callers.
            throw new IllegalStateException(e);
        }
    }
}
