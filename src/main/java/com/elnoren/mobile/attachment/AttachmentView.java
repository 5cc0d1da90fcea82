package com.elnoren.mobile.attachment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * One attachment as a row: what it is, and in edit mode a button to take it off.
 */
public class AttachmentView extends LinearLayout {
    public Attachment attachment;
    public TextView titleView;
    public TextView removeView;

    public AttachmentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_attachment, this, true);
        titleView = findViewById(R.id.tv_attachment_title);
        removeView = findViewById(R.id.tv_attachment_remove);
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
        titleView.setText(getTitle(attachment));
    }

    /** The words that say what the attachment is. */
    public String getTitle(Attachment attachment) {
        String title = null;
        if (attachment.getAtt_notice() != null) {
            title = attachment.getAtt_notice().getTitle();
        } else if (attachment.getAtt_note() != null) {
            title = attachment.getAtt_note().getTitle();
        } else if (attachment.getAtt_chat_message() != null) {
            title = attachment.getAtt_chat_message().getConversationName() + ": "
                    + attachment.getAtt_chat_message().getMessageContent();
        } else if (attachment.getAtt_schedule() != null) {
            title = attachment.getAtt_schedule().getTitle();
        }
        return TextUtils.isEmpty(title) ? getContext().getString(R.string.attachment_untitled) : title;
    }

    public void setEditMode(boolean editMode) {
        removeView.setVisibility(editMode ? VISIBLE : GONE);
    }
}
