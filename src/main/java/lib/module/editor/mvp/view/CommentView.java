/*
 * The calls CommentPresenterImpl makes on the picker screen.
 */
package lib.module.editor.mvp.view;

import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.entity.PhraseBean;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import java.util.List;

/** The comment picker screen as its presenter sees it. */
public interface CommentView {
    void showLoading();

    void hideLoading();

    void setExtraLayoutVisible(boolean isVisible);

    void showToast(String msg);

    /**
     * Adds one phrase as a tag after a successful save, unlike renderTags, which replaces the
     * whole set.
     */
    void addTag(String content);

    void renderTags(List<PhraseBean> phrases);

    void showTemplate(String templateName, JSONObject content);

    void returnResult(VoiceNoteItem voiceNoteItem);
}
