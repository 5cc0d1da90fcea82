package lib.app.mobile.forward;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * Makes attachments out of what the app shows, and forwards items: forwarding opens the forward
 * screen with the item under the extra "sourceData" (and the caller's "forwardType", if any).
 */
public class AttachmentFactory {
    public static final String EXTRA_SOURCE_DATA = "sourceData";

    /** A notice as an attachment (type 8). */
    public static Attachment fromNotice(NoticeInfo notice) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(8);
        attachment.setAtt_notice(notice);
        return attachment;
    }

    public static void forward(Context context, SourceData sourceData) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, sourceData);
        context.startActivity(intent);
    }

    public static void forward(Context context, SourceData sourceData, int forwardType) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, sourceData);
        intent.putExtra("forwardType", forwardType);
        context.startActivity(intent);
    }
}
