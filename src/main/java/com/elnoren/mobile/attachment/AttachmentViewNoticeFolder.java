/*
 * Renders an attachment of type 52 as a row with a circular icon, a name label and a remove
 * button, all inflated into this view. The constructors chain down to the three-argument one,
 * which stores the context and inflates the children, so the view fields exist before bindData
 * runs. bindData reads the attachment and editMode fields inherited from AttachmentView and fills
 * in the name. It sends row taps to attachmentClickListener and, in edit mode, sends remove-button
 * taps to removeAttachment.
 */
package com.elnoren.mobile.attachment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.AttNoticeFolder;
import com.gartetor.widget.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AttachmentViewNoticeFolder extends AttachmentView {

    public TextView nameText;
    public View removeButton;
    public ViewGroup container;
    public CircleImageView icon;
    public Context context;

    public AttachmentViewNoticeFolder(@NonNull Context context) {
        this(context,null);
    }

    public AttachmentViewNoticeFolder(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AttachmentViewNoticeFolder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
    }

    /**
     * Inflates with this view as the root, so the children attach directly to it; the lookups
     * below depend on the layout defining ivIcon, tvName, iv_remove and llContainer.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.attachment_view_topic_folder, this);
        icon=(CircleImageView)findViewById(R.id.ivIcon);
        nameText=(TextView)findViewById(R.id.tvName);
        removeButton=findViewById(R.id.iv_remove);
        container=(ViewGroup) findViewById(R.id.llContainer);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {
        if (attachment != null) {
            // 52: notice folder attachment
            if (attachment.getAttachmentType() == 52) {
                // When the folder payload is null, the method returns before any listener or
                // visibility is set, so the view keeps the text, listeners and remove-button state
                // from any earlier bind.
                if (attachment.getAtt_noticefile() != null) {
                    AttNoticeFolder noticeFolder = attachment.getAtt_noticefile();
                    nameText.setText(noticeFolder.getName());
                } else {
                    return;
                }
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // A click that CommonUtils.isFastClick() reports is dropped; calling
                        // onClickEventExit before returning keeps the instrumentation enter and
                        // exit calls paired on every path.
                        if (CommonUtils.isFastClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (attachmentClickListener != null) {
                            attachmentClickListener.onAttachmentClick(attachment);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Only an editMode of 1 shows the remove button; any other value hides the button
                // and clears its listener, so a rebound view cannot remove its attachment.
                if (editMode == 1) {
                    removeButton.setVisibility(VISIBLE);
                    removeButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            removeAttachment();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    removeButton.setVisibility(GONE);
                    removeButton.setOnClickListener(null);
                }
                // Runs in both modes, after the button's visibility and listener are settled.
                bindRemoveView(removeButton, container);

            }
        }
    }
}
