/*
 * Sits between the comment picker screen and the notes server. init stores the activity, the
 * intent and the login preferences, and later calls read the user id and names from them. Loaded
 * phrases live in one list, which addPhrase checks for duplicates and adds to after a successful
 * save. Requests report through Answer, which hides the loading view when they end and shows a
 * toast on error; template tags are built into a container the screen passes in.
 */
package lib.module.editor.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.views.components.TagContainerLayout;
import com.selnevio.core.views.components.TagView;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.PhraseBean;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lib.module.editor.mvp.model.CommentModel;
import lib.module.editor.mvp.model.TemplateModel;
import lib.module.editor.mvp.view.CommentView;

/**
 * The comment picker's work: the user's quick phrases (load, add after the same checks as the
 * comment page: at most 100 characters, not empty, not there already), the template chosen last,
 * and the quick marks, which go back as one item (and to the synced class when the note is
 * recorded in one: extras "isSyncClass" and "syncCode").
 */
public class CommentPresenterImpl implements CommentPresenter {
    private final CommentView view;
    private final CommentModel model;
    /**
     * The user's non-empty phrases in server order, with phrases saved here since put at the
     * front. addPhrase's duplicate check only sees this list, so before loadPhrases succeeds it
     * catches nothing.
     */
    private final List<PhraseBean> phrases = new ArrayList<>();
    private WeakReference<Activity> activity;
    private Intent intent;
    private SharedPreferences prefs;

    public CommentPresenterImpl(CommentView view, CommentModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init(WeakReference<Activity> activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
        prefs = activity.get().getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        view.setExtraLayoutVisible(intent.getBooleanExtra("viewMode", false));
    }

    private String userId() {
        // An empty string when nobody is logged in; requests then go out with an empty userid.
        return prefs.getString("login_user_id", "");
    }

    private String string(int id) {
        Activity a = activity.get();
        return a != null ? a.getString(id) : "";
    }

    @Override
    public void loadPhrases() {
        view.showLoading();
        model.loadPhrases(userId(), new Answer() {
            @Override
            public void onSuccess(String result) {
                JSONObject root = JSON.parseObject(result);
                // Cleared before parsing, so an unreadable reply, or one whose "statu" isn't true,
                // leaves an empty list and an empty tag view rather than the old tags.
                phrases.clear();
                JSONArray data = root != null && root.getBooleanValue("statu") ? root.getJSONArray("data") : null;
                if (data != null) {
                    for (PhraseBean phrase : data.toJavaList(PhraseBean.class)) {
                        // Phrases with null or empty content are dropped, so they neither show as
                        // tags nor count as duplicates.
                        if (!TextUtils.isEmpty(phrase.getContent())) {
                            phrases.add(phrase);
                        }
                    }
                }
                view.renderTags(phrases);
            }
        });
    }

    @Override
    public void addPhrase(final String content) {
        // The checks run in this order, and the first to fail shows its toast and sends nothing:
        // empty; longer than 100 characters (101 fails, exactly 100 passes); then an exact,
        // case-sensitive match with a loaded phrase.
        if (TextUtils.isEmpty(content)) {
            view.showToast(string(R.string.comment_is_not_null));
            return;
        }
        if (content.length() > 100) {
            view.showToast(string(R.string.comment_limit_text));
            return;
        }
        for (PhraseBean phrase : phrases) {
            if (content.equals(phrase.getContent())) {
                view.showToast(string(R.string.comment_repeatable));
                return;
            }
        }
        model.addPhrase(userId(), content, new Answer() {
            @Override
            public void onSuccess(String result) {
                JSONObject root = JSON.parseObject(result);
                if (root != null && root.getBooleanValue("statu")) {
                    // The phrase is kept at the front of the list and shown as a tag only after
                    // the server says "statu" is true; a request error goes to Answer.onError
                    // instead.
                    phrases.add(0, new PhraseBean(content));
                    view.addTag(content);
                } else {
                    view.showToast(string(R.string.comment_short_phrases) + ": [" + content + "] " + string(R.string.comment_save_failed));
                }
            }
        });
    }

    @Override
    public void loadTemplate(Context context) {
        // Reads the device copy written when a template was chosen; nothing is shown when none has
        // been saved.
        JSONObject template = new TemplateModel().loadSelected(context);
        if (template != null) {
            view.showTemplate(template.getString("key_info"), template.getJSONObject("content_value"));
        }
    }

    @Override
    public void addQuickComment(VoiceNoteItem.Type type) {
        // The mark goes to the synced class only when the note is recorded in one. Its Answer does
        // nothing on success, so only a failure is seen, as a toast.
        if (intent.getBooleanExtra("isSyncClass", false)) {
            // FAVOUR gives 1, UNFAVOUR 2, KEYPOINT 3, DOUBT 4, and every other type 5.
            int operateType = type == VoiceNoteItem.Type.FAVOUR ? 1 : type == VoiceNoteItem.Type.UNFAVOUR ? 2
                    : type == VoiceNoteItem.Type.KEYPOINT ? 3 : type == VoiceNoteItem.Type.DOUBT ? 4 : 5;
            model.postRealtimeDiscuss(intent.getStringExtra("syncCode"), userId(),
                    prefs.getString("login_user_personal_name", ""), operateType, new Answer());
        }
        // The item is returned whether or not the class was told, and without waiting for that
        // request.
        VoiceNoteItem item = new VoiceNoteItem();
        // A random UUID with its four hyphens removed, which leaves 32 hexadecimal characters.
        item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
        item.setFileType(type);
        view.returnResult(item);
    }

    /** Each entry of the template's content is a heading and its selectable tags. */
    @Override
    public void renderTemplate(Context context, LinearLayout container, JSONObject content) {
        if (content == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : content.entrySet()) {
            TextView heading = new TextView(context);
            heading.setText(entry.getKey());
            container.addView(heading);
            List<String> tags = new ArrayList<>();
            // An array gives one tag per element, each turned into text with String.valueOf. Any
            // other non-null value gives a single tag, and a null value gives an empty row.
            if (entry.getValue() instanceof JSONArray) {
                for (Object tag : (JSONArray) entry.getValue()) {
                    tags.add(String.valueOf(tag));
                }
            } else if (entry.getValue() != null) {
                tags.add(String.valueOf(entry.getValue()));
            }
            final TagContainerLayout tagLayout = new TagContainerLayout(context, null);
            tagLayout.setIsTagViewClickable(true);
            tagLayout.setIsTagViewSelectable(true);
            tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    // Each tap flips that tag's selection; the state lives only in the tag views.
                    TagView tag = tagLayout.getTagView(position);
                    if (tag.getIsViewSelected()) {
                        tag.deselectView();
                    } else {
                        tag.selectView();
                    }
                }

                @Override
                public void onTagLongClick(int position, String text) {
                }

                @Override
                public void onSelectedTagDrag(int position, String text) {
                }

                @Override
                public void onTagCrossClick(int position) {
                }
            });
            tagLayout.setTags(tags);
            container.addView(tagLayout);
        }
    }

    /** A request whose failure says so on the screen and whose end hides the loading dialog. */
    private class Answer implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            view.showToast(string(R.string.sync_request_failed));
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            view.hideLoading();
        }
    }
}
