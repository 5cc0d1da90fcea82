package com.elnoren.mobile.attachment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.List;

/**
 * The attachments of an item, one line each (kind and name), from a given index on; currentId and
 * from name the item they belong to (its cid and UploadFrom).
 */
public class AttachmentViewLayout extends LinearLayout {
    public String currentId;
    public int from;

    public AttachmentViewLayout(Context context) {
        this(context, null);
    }

    public AttachmentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setAttachments(List<Attachment> attachments, int start) {
        removeAllViews();
        if (attachments == null) {
            return;
        }
        for (int i = Math.max(start, 0); i < attachments.size(); i++) {
            TextView line = new TextView(getContext());
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            line.setTextColor(getResources().getColor(R.color.note_text_secondary));
            line.setText(describe(attachments.get(i)));
            addView(line);
        }
    }

    private String describe(Attachment attachment) {
        Context context = getContext();
        if (attachment.getAttachmentType() == 26 && attachment.getAtt_voice() != null) {
            return context.getString(R.string.attachment_voice, attachment.getAtt_voice().getVoiceLength());
        }
        if (attachment.getAttachmentType() == 29 && attachment.getAtt_video() != null) {
            String title = attachment.getAtt_video().getFileTitle();
            return context.getString(R.string.attachment_video, TextUtils.isEmpty(title) ? "" : title);
        }
        return context.getString(R.string.attachment_other);
    }
}
