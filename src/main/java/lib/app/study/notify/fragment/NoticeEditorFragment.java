/*
 * Builds the notice editing page from its arguments and turns the user's input into EditorData for
 * the hosting screen. onCreateView fills the title, text, attachments and reply quote. It also
 * wires taps on the receiver, copied receiver, remind and settings rows to NoticeButtonEvent
 * posts, and installs text watchers that report changes. The screen pushes chosen receivers in
 * through setReceivers and setCcReceivers and pulls the result through requestData, which reaches
 * the EditorListener. Text goes through toHtml both when the page opens and when changes are
 * checked, so checkContentState compares like with like.
 */
package lib.app.study.notify.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelDataInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.json.GsonProvider;
import lib.app.editor.EditorDataCache;
import lib.app.editor.StringCallback;
import lib.app.editor.rtf.RtfConverter;
import lib.app.study.notify.event.NoticeButtonEvent;
import lib.app.study.notify.event.SendStatusEvent;
import lib.core.editor.listener.EditorListener;

/**
 * The page a notice is written on: its receivers and copied receivers (tapping them opens their
 * pickers through the screen), the title, the text, the notices replied to (quoted below) and the
 * attachments carried. The screen asks for what was written with {@link #requestData(int)}; the
 * text is kept as HTML, one paragraph a line.
 * <p>
 * Arguments: "editorData" (the text to start from), "content" (text forwarded), "notice_title",
 * "canChangeReceiver" (true when the receivers are fixed), "showCc", "showReplyMode",
 * "focusPosition" ("title" or "content"), "listAttachment".
 */
public class NoticeEditorFragment extends BaseFragment {
    /**
     * Receives content changes and built data; until setEditorListener is called it is null, and
     * both reports are skipped.
     */
    public EditorListener editorListener;
    public View receiverRow;
    public View ccRow;
    public TextView receiverView;
    public TextView ccView;
    public EditText titleEdit;
    public EditText contentEdit;
    public TextView replyView;
    public TextView attachmentView;
    public EditorData editorData;
    /** The text as it was when the page opened, as HTML. */
    public String initialContent = "";
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public SelPersonInfo receivers;
    public SelPersonInfo ccReceivers;
    /**
     * Filled from the "canChangeReceiver" argument; while true, taps on the two receiver rows post
     * nothing.
     */
    public boolean receiversFixed;

    public void setEditorListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notice_editor, container, false);
        receiverRow = root.findViewById(R.id.ll_receiver);
        ccRow = root.findViewById(R.id.ll_cc);
        receiverView = root.findViewById(R.id.tv_receivers);
        ccView = root.findViewById(R.id.tv_cc);
        titleEdit = root.findViewById(R.id.et_title);
        contentEdit = root.findViewById(R.id.et_content);
        replyView = root.findViewById(R.id.tv_reply_quote);
        attachmentView = root.findViewById(R.id.tv_attachments);
        // A missing arguments bundle is replaced by an empty one, so each lookup below returns its
        // default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();

        editorData = args.getParcelable("editorData");
        if (editorData == null) {
            editorData = new EditorData();
        }
        receiversFixed = args.getBoolean("canChangeReceiver");
        titleEdit.setText(args.getString("notice_title", ""));
        String content = editorData.getContent();
        // Starting data wins over forwarded text: the stored HTML is flattened to plain text with
        // Html.fromHtml and trimmed, and the "content" argument is used only when that HTML is
        // empty.
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(Html.fromHtml(content).toString().trim());
        } else if (!TextUtils.isEmpty(args.getString("content"))) {
            contentEdit.setText(args.getString("content"));
        }
        // Taken after the box is filled and through the same toHtml used by later checks, so an
        // untouched page compares equal even if the starting HTML had other markup.
        initialContent = toHtml(contentEdit.getText().toString());
        ArrayList<Parcelable> listAttachment = args.getParcelableArrayList("listAttachment");
        if (listAttachment != null) {
            // Items of other Parcelable types are skipped; attachments from the arguments come
            // first, then those saved in the starting data.
            for (Parcelable item : listAttachment) {
                if (item instanceof Attachment) {
                    attachments.add((Attachment) item);
                }
            }
        }
        if (editorData.getAttachmentList() != null) {
            attachments.addAll(editorData.getAttachmentList());
        }
        attachmentView.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        // The count is set even while the view is hidden, so it is right whenever it shows.
        attachmentView.setText(getString(R.string.notice_attachment_count, attachments.size()));
        // The replied-to notices come from the shared editor cache under "replyNotice"; with
        // nothing there the quote is hidden.
        showReplies(EditorDataCache.getInstance().take("replyNotice"));

        root.findViewById(R.id.tv_settings).setVisibility(args.getBoolean("showReplyMode") ? View.VISIBLE : View.GONE);
        receiverRow.setOnClickListener(buttonClick(0));
        ccRow.setOnClickListener(buttonClick(1));
        root.findViewById(R.id.tv_remind).setOnClickListener(buttonClick(2));
        root.findViewById(R.id.tv_settings).setOnClickListener(buttonClick(3));
        // Only the exact value "content" puts focus in the text; any other or missing value
        // focuses the title.
        if ("content".equals(args.getString("focusPosition"))) {
            contentEdit.requestFocus();
        } else {
            titleEdit.requestFocus();
        }
        titleEdit.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Posted on every title edit; the event carries no data, so listeners read what
                // they need themselves.
                EventBus.getDefault().post(new SendStatusEvent());
            }
        });
        contentEdit.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (editorListener != null) {
                    // Reports whether the text holds anything besides whitespace: "  " gives
                    // false, " a " gives true.
                    editorListener.onContentChanged(s.toString().trim().length() > 0);
                }
            }
        });
        // Shows receivers that were set before the views existed, since showReceivers returns
        // early until then.
        showReceivers();
        return root;
    }

    private View.OnClickListener buttonClick(final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 0 and 1 are the receiver rows and do nothing while receivers are fixed;
                // remind (2) and settings (3) always post.
                if (type <= 1 && receiversFixed) {
                    return;
                }
                EventBus.getDefault().post(new NoticeButtonEvent(type));
            }
        };
    }

    /** Quotes the notices replied to (JSON of their title, writer and time). */
    private void showReplies(String json) {
        // Null or empty JSON hides the quote.
        if (TextUtils.isEmpty(json)) {
            replyView.setVisibility(View.GONE);
            return;
        }
        List<Map<String, Object>> replies = GsonProvider.getGson().fromJson(json,
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        StringBuilder quote = new StringBuilder();
        // Each reply becomes one line, "createrName (insertTime): title", with newlines only
        // between lines.
        for (Map<String, Object> reply : replies) {
            if (quote.length() > 0) {
                quote.append('\n');
            }
            quote.append(reply.get("createrName")).append(" (").append(reply.get("insertTime")).append("): ")
                    .append(reply.get("title"));
        }
        replyView.setText(quote);
        replyView.setVisibility(View.VISIBLE);
    }

    public String getTitleText() {
        // Before the view is created this gives "" rather than failing.
        return titleEdit == null ? "" : titleEdit.getText().toString().trim();
    }

    /** What was written, handed to the screen with that type. */
    public void submitData(int type, boolean checked) {
        // Nothing is sent before onCreateView has run or while no listener is set; the flag passed
        // on is always false.
        if (editorListener != null && titleEdit != null) {
            editorListener.onEditorData(buildData(), false, type);
        }
    }

    public void requestData(int type) {
        submitData(type, false);
    }

    public EditorData buildData() {
        EditorData data = new EditorData();
        // The id carries over from the starting data; a page started without data keeps the id of
        // a fresh EditorData.
        data.setId(editorData.getId());
        String text = contentEdit.getText().toString();
        String html = toHtml(text);
        data.setText(text.trim());
        data.setContent(html);
        // Images are parsed from the HTML just built, not from the starting data.
        data.setImgList(RtfConverter.with(getContext()).parseImages(html));
        // A copy, so later changes to the page's list don't alter data already handed out.
        data.setAttachmentList(new ArrayList<>(attachments));
        return data;
    }

    /** "true" when the text is as it was when the page opened, else "false". */
    public void checkContentState(StringCallback callback) {
        // Before the view exists this reports "false".
        boolean same = contentEdit != null && toHtml(contentEdit.getText().toString()).equals(initialContent);
        callback.onResult(same ? "true" : "false");
    }

    public void setReceivers(SelPersonInfo receivers) {
        this.receivers = receivers;
        showReceivers();
    }

    public void setCcReceivers(SelPersonInfo ccReceivers) {
        this.ccReceivers = ccReceivers;
        showReceivers();
    }

    private void showReceivers() {
        // Setters may run before onCreateView; the names are then shown by the call at its end.
        if (receiverView == null) {
            return;
        }
        receiverView.setText(namesOf(receivers));
        ccView.setText(namesOf(ccReceivers));
    }

    /** The names of the receivers, comma separated. */
    public static String namesOf(SelPersonInfo info) {
        if (info == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        SelDataInfo data = info.getSelDataInfo();
        // A comma and space go only between entries, so two receivers A and B give "A, B".
        for (int i = 0; i < data.size(); i++) {
            Object obj = data.get(i).getObj();
            String name = null;
            if (obj instanceof ContactPersonInfo) {
                name = ((ContactPersonInfo) obj).getName();
            } else if (obj instanceof Group) {
                name = ((Group) obj).getName();
            } else if (obj instanceof ContactsDepartmentInfo) {
                name = ((ContactsDepartmentInfo) obj).getName();
            } else if (obj instanceof Clazz) {
                name = ((Clazz) obj).name;
            } else if (obj instanceof AttChatGroup) {
                name = ((AttChatGroup) obj).getGroupName();
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(name);
        }
        return names.toString();
    }

    /** The text as HTML: a paragraph a line; empty for no text. */
    public static String toHtml(String text) {
        // Whitespace-only text gives "", so an empty page and a blank one compare equal.
        if (text.trim().isEmpty()) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        // The whole text is trimmed but single lines are not. Every line, blank ones too, becomes
        // its own escaped paragraph: " a<b\n\nc " gives "<p>a&lt;b</p><p></p><p>c</p>".
        for (String line : text.trim().split("\n")) {
            html.append("<p>").append(TextUtils.htmlEncode(line)).append("</p>");
        }
        return html.toString();
    }

    /**
     * Gives the two unused callbacks empty bodies, so each watcher above writes only
     * afterTextChanged.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
