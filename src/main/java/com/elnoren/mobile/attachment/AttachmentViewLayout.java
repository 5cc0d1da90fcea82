package com.elnoren.mobile.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a message, note or schedule, one row each; in edit mode each row can be
 * taken off, and the tail row ("add an attachment") shows when asked for. currentId and from name
 * the item the attachments belong to (its id and UploadFrom).
 */
public class AttachmentViewLayout extends LinearLayout {

    public interface OnItemRemovedListener {
        void onItemRemoved(Attachment attachment);
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isEditMode, AttachmentView view);
    }

    public boolean editMode;
    public boolean showTailView = true;
    public List<Attachment> attachmentList;
    public OnItemRemovedListener onItemRemovedListener;
    public OnItemClickListener onItemClickListener;
    public String currentId;
    public int from;

    public AttachmentViewLayout(Context context) {
        this(context, null);
    }

    public AttachmentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    public void setShowTailView(boolean showTailView) {
        this.showTailView = showTailView;
        refresh();
    }

    /** Shows the attachments of the list; rows taken off are taken off the list too. */
    public void setAttachmentList(List<Attachment> attachmentList) {
        // Kept by reference, not copied: removing a row also removes it from the caller's list.
        this.attachmentList = attachmentList;
        refresh();
    }

    /** Shows the attachments from index start on, without the tail row. */
    public void setAttachments(List<Attachment> attachments, int start) {
        // Start is clamped to the list, e.g. with 3 items start -1 shows all three and start 5
        // shows none; the copy keeps removals off the caller's list.
        showTailView = false;
        setAttachmentList(attachments == null ? null
                : new ArrayList<>(attachments.subList(Math.min(Math.max(start, 0), attachments.size()), attachments.size())));
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOnItemRemovedListener(OnItemRemovedListener onItemRemovedListener) {
        this.onItemRemovedListener = onItemRemovedListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void refresh() {
        // Every setter rebuilds all rows from the list.
        removeAllViews();
        if (attachmentList != null) {
            for (final Attachment attachment : attachmentList) {
                // 52: a notice folder has a row of its own
                final AttachmentView view = attachment.getAttachmentType() == 52
                        ? new AttachmentViewNoticeFolder(getContext()) : new AttachmentView(getContext());
                // editMode is read at tap time, so the click reports the current mode.
                view.attachmentClickListener = new AttachmentView.OnAttachmentClickListener() {
                    @Override
                    public void onAttachmentClick(Attachment clicked) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(editMode, view);
                        }
                    }
                };
                view.attachmentRemoveListener = new AttachmentView.OnAttachmentRemoveListener() {
                    @Override
                    public void onAttachmentRemove(AttachmentView removed) {
                        // Only this row goes; there is no full refresh, so the tail row stays
                        // last.
                        attachmentList.remove(attachment);
                        if (onItemRemovedListener != null) {
                            onItemRemovedListener.onItemRemoved(attachment);
                        }
                        removeView(view);
                    }
                };
                view.setEditMode(editMode);
                view.setAttachment(attachment);
                addView(view);
            }
        }
        if (showTailView) {
            // A fresh tail row on each refresh, added after the attachments.
            addView(LayoutInflater.from(getContext()).inflate(R.layout.view_attachment_tail, this, false));
        }
    }
}
