package lib.core.editor.listener;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.editor.bean.EditorData;

/**
 * What an editor page tells its screen.
 */
public interface EditorListener {
    /**
     * The editor's tool panel was shown; onToolsHidden is its counterpart.
     */
    void onToolsShown();

    void onEditStarted();

    void onEditFinished();

    void onToolsHidden();

    /**
     * An attachment in the text was tapped.
     */
    void onAttachmentClick(Attachment attachment);

    /** An attachment's file is to be uploaded. */
    void onUploadAttachment(UploadAttachment attachment);

    /** What was written, asked for by the screen with a type (0 leaving, 1 sending, 2 saving). */
    void onEditorData(EditorData data, boolean recording, int type);

    void onFocusChanged(boolean focused);

    /** The text changed; whether anything is written now. */
    void onContentChanged(boolean hasContent);

    void onStateChanged(boolean state, int type);
}
