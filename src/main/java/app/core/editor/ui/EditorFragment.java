/*
 * Fills a title field, a text field and an attachment count from the arguments when the view is
 * made, then watches both fields to tell the listener whether there is anything to send. When the
 * screen asks, buildData turns the fields and the attachment list into a new EditorData. That data
 * goes to the listener's onAction with the given type and whether everything was empty. The
 * listeners must be set before the view is created to hear onEditorReady, and nothing is
 * dispatched before then.
 */
package app.core.editor.ui;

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
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.editor.bean.EditorData;

import java.util.ArrayList;

import lib.app.editor.rtf.RtfConverter;
import lib.app.study.notify.fragment.NoticeEditorFragment;

/**
 * The page a topic is written on: its title, its text (kept as HTML, a paragraph a line) and the
 * attachments it carries. The screen asks for what was written with dispatchSend (type 1) or
 * dispatchAction (0 leaving, 2 saving), and gets it back through its listener's onAction.
 * <p>
 * Arguments: "editorData" (what to start from), "content" (text forwarded), "listAttachment",
 * "tempAttachment" (a recording of a draft), "list_tools" (the tools offered).
 */
public class EditorFragment extends BaseFragment {

    public interface ToolClickListener {
        boolean onOpenBbs();

        boolean onOpenPunch();

        boolean onOpenQuestion();
    }

    public interface EditorListener {
        /** What was written; contentEmpty when there is no title, text or attachment. */
        void onAction(EditorData editorData, boolean contentEmpty, int type);

        void onTempAttachmentChanged(Attachment attachment);

        void onTempAttachmentCleared();

        void onEditorReady();

        void onSendEnableChanged(boolean enabled);

        void onCloseRequested(boolean show, int code);

        void onUploadAttachment(UploadAttachment attachment);

        void onMaskChanged(boolean showMask);

        void onToolbarShown();

        void onToolbarHidden();
    }

    public EditorListener editorListener;
    public ToolClickListener toolClickListener;
    public EditText titleEdit;
    public EditText contentEdit;
    public TextView attachmentView;
    public EditorData editorData;
    /**
     * Holds the attachments of the starting data, then those passed as "listAttachment", then any
     * added later; each built result gets a copy.
     */
    public ArrayList<Attachment> attachments = new ArrayList<>();

    public EditorFragment() {
    }

    /**
     * Sets the arguments at once so onCreateView can read them.
     */
    public EditorFragment(Bundle args) {
        setArguments(args);
    }

    public void setEditorListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }

    public void setToolClickListener(ToolClickListener toolClickListener) {
        this.toolClickListener = toolClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topic_editor, container, false);
        titleEdit = root.findViewById(R.id.et_title);
        contentEdit = root.findViewById(R.id.et_content);
        attachmentView = root.findViewById(R.id.tv_attachments);
        // Without arguments an empty bundle is read, so each lookup below gives null and the page
        // starts blank.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        editorData = args.getParcelable("editorData");
        if (editorData == null) {
            editorData = new EditorData();
        }
        if (editorData.getTitle() != null) {
            titleEdit.setText(editorData.getTitle());
        }
        if (!TextUtils.isEmpty(editorData.getContent())) {
            // Stored content is HTML, so it is turned into plain text and trimmed before editing.
            // The forwarded "content" is used only when there is no stored content.
            contentEdit.setText(Html.fromHtml(editorData.getContent()).toString().trim());
        } else if (!TextUtils.isEmpty(args.getString("content"))) {
            contentEdit.setText(args.getString("content"));
        }
        if (editorData.getAttachmentList() != null) {
            attachments.addAll(editorData.getAttachmentList());
        }
        ArrayList<Parcelable> listAttachment = args.getParcelableArrayList("listAttachment");
        if (listAttachment != null) {
            for (Parcelable item : listAttachment) {
                // Entries of any other type in the list are skipped.
                if (item instanceof Attachment) {
                    attachments.add((Attachment) item);
                }
            }
        }
        showAttachments();
        // One watcher serves both fields; after each change it reports whether the send action
        // should be enabled.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editorListener != null) {
                    editorListener.onSendEnableChanged(!isEmpty());
                }
            }
        };
        titleEdit.addTextChangedListener(watcher);
        contentEdit.addTextChangedListener(watcher);
        if (editorListener != null) {
            editorListener.onEditorReady();
        }
        return root;
    }

    private void showAttachments() {
        attachmentView.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        // The count text is set even when the view is hidden.
        attachmentView.setText(getString(R.string.topic_attachment_count, attachments.size()));
    }

    public void addAttachments(ArrayList<Attachment> list) {
        attachments.addAll(list);
        // Before the view exists the attachments are only kept; onCreateView shows them along with
        // the rest.
        if (attachmentView != null) {
            showAttachments();
            if (editorListener != null) {
                editorListener.onSendEnableChanged(!isEmpty());
            }
        }
    }

    private boolean isEmpty() {
        // Whitespace counts as blank, so a title of "  " with no text and no attachments is empty.
        // This needs the views, so it runs only once they exist.
        return titleEdit.getText().toString().trim().isEmpty() && contentEdit.getText().toString().trim().isEmpty()
                && attachments.isEmpty();
    }

    /** What was written, to be sent; draft is true for a draft opened again. */
    public void dispatchSend(int type, boolean draft) {
        // Builds and hands over the same data dispatchAction would for this type.
        dispatchAction(type);
    }

    /** What was written, handed to the screen with that type. */
    public void dispatchAction(int type) {
        // Without a listener, or before the view is created, nothing is built or sent.
        if (editorListener != null && titleEdit != null) {
            editorListener.onAction(buildData(), isEmpty(), type);
        }
    }

    public EditorData buildData() {
        EditorData data = new EditorData();
        // Keeps the id of the starting data, so the result refers to the same topic.
        data.setId(editorData.getId());
        String text = contentEdit.getText().toString();
        // The HTML is made from the untrimmed text, while the stored text is trimmed; for example
        // "Hello\n\n" is kept as "Hello" in text.
        String html = NoticeEditorFragment.toHtml(text);
        data.setTitle(titleEdit.getText().toString().trim());
        data.setText(text.trim());
        data.setContent(html);
        // Image references are read from the generated HTML, not from the plain text.
        data.setImgList(RtfConverter.with(getContext()).parseImages(html));
        // A copy, so attachments added after this call do not change data already handed over.
        data.setAttachmentList(new ArrayList<>(attachments));
        return data;
    }
}
