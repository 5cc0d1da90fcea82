package com.elnoren.mobile.attachment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * One attachment as a row: what it is, and in edit mode (editMode 1) a button to take it off.
 * A kind of attachment with a row of its own extends it, inflates its layout and fills it in
 * bindData.
 */
public class AttachmentView extends LinearLayout {

    public interface OnAttachmentClickListener {
        void onAttachmentClick(Attachment attachment);
    }

    public interface OnAttachmentRemoveListener {
        void onAttachmentRemove(AttachmentView view);
    }

    public Attachment attachment;
    public TextView titleView;
    public TextView removeView;
    /**
     * 1 means edit mode, anything else not; setEditMode only writes 0 or 1.
     */
    public int editMode;
    public OnAttachmentClickListener attachmentClickListener;
    public OnAttachmentRemoveListener attachmentRemoveListener;

    public AttachmentView(Context context) {
        super(context);
        // Only this constructor finds titleView and removeView; a subclass using the
        // three-argument one must set them itself or override bindData.
        LayoutInflater.from(context).inflate(R.layout.view_attachment, this, true);
        titleView = findViewById(R.id.tv_attachment_title);
        removeView = findViewById(R.id.tv_attachment_remove);
    }

    /** For a row of its own: the subclass inflates its layout. */
    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
        // Binds on every call, so setting the same attachment again redraws the row.
        bindData();
    }

    /** Fills the row in from the attachment. */
    public void bindData() {
        titleView.setText(getTitle(attachment));
        removeView.setVisibility(editMode == 1 ? VISIBLE : GONE);
        // Listeners are replaced on every bind, never added, so repeated binds do not stack them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentClickListener != null) {
                    // Passes the attachment the row holds when tapped, not when bound.
                    attachmentClickListener.onAttachmentClick(attachment);
                }
            }
        });
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAttachment();
            }
        });
    }

    /** Takes the row off: tells the remove listener. */
    public void removeAttachment() {
        if (attachmentRemoveListener != null) {
            attachmentRemoveListener.onAttachmentRemove(this);
        }
    }

    /** Leaves room in the container for the remove button while it shows. */
    public void bindRemoveView(View removeView, ViewGroup container) {
        // Padding end is the remove button's width while it shows and 0 otherwise; the other three
        // paddings stay.
        int end = removeView.getVisibility() == VISIBLE ? getResources().getDimensionPixelSize(R.dimen.attachment_remove_width) : 0;
        container.setPaddingRelative(container.getPaddingStart(), container.getPaddingTop(), end, container.getPaddingBottom());
    }

    /** The words that say what the attachment is. */
    public String getTitle(Attachment attachment) {
        String title = null;
        // The first non-null of notice, note, chat message and schedule wins; other kinds fall
        // through to the untitled text.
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
        // Covers null and empty titles alike.
        return TextUtils.isEmpty(title) ? getContext().getString(R.string.attachment_untitled) : title;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode ? 1 : 0;
        // Without an attachment there is nothing to bind yet; setAttachment binds later with the
        // mode set here.
        if (attachment != null) {
            bindData();
        }
    }
}
