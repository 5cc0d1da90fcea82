package lib.app.mobile.forward;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;

import java.util.ArrayList;

import lib.app.mobile.chat.ChatConstants;

/**
 * Makes attachments out of what the app shows, and forwards them.
 */
public class AttachmentFactory {
    /** A notice as an attachment (type 8). */
    public static Attachment fromNotice(NoticeInfo notice) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(8);
        attachment.setAtt_notice(notice);
        return attachment;
    }

    /** Forwards the source's attachment in a new notice, opened in the notice editor. */
    public static void forward(Context context, SourceData sourceData, int forwardType) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (sourceData.getChatAttachment() != null) {
            attachments.add(sourceData.getChatAttachment());
        }
        Intent intent = new Intent(context, CreateNoticeEditorActivity.class);
        intent.putExtra(ChatConstants.NOTICE_MODE, ChatConstants.NOTICE_MODE_FORWARD);
        intent.putExtra("sourceType", sourceData.getSourceType());
        intent.putExtra("forwardType", forwardType);
        intent.putParcelableArrayListExtra("attachmentList", attachments);
        context.startActivity(intent);
    }
}
