/*
 * Declares what the comment picker's screen asks of its presenter: setup from the launching
 * intent, quick phrases, the saved template, quick marks and drawing a template's tags. In
 * CommentPresenterImpl, init must come first.
 */
package lib.module.editor.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import java.lang.ref.WeakReference;

public interface CommentPresenter {
    void init(WeakReference<Activity> activity, Intent intent);

    void loadPhrases();

    void addPhrase(String content);

    void loadTemplate(Context context);

    void addQuickComment(VoiceNoteItem.Type type);

    void renderTemplate(Context context, LinearLayout container, JSONObject content);
}
