/*
 * Shows a cloud-disk file attachment as a row with a type icon, name and size, and opens the file
 * through the cloud-disk router service when tapped. Both constructors inflate the layout and bind
 * the child views before any setAttachment call. setAttachment sets visibility, text and listeners
 * for each attachment, so a reused view takes on the state of the latest attachment bound to it.
 * applyTheme recolors the container, name and size from the current theme and depends only on the
 * views bound in init.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.bean.CloudParams;
import com.elnoren.mobile.group.ViewAttachment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.router.clouddisk.services.ICloudDiskService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.core.common.theme.ThemeUtils;
import app.core.common.util.CloudFileUtils;
import app.core.common.util.FileSizeUtils;
import app.foundation.util.StringUtils2;

public class ViewAttachmentCloudFile extends ViewAttachment {
    public LayoutInflater inflater;
    public Context context;

    public ImageView imageView;
    public TextView nameView;
    public TextView sizeView;
    public TextView timeView;

    // 填充content
    public View rlContainer;

    public ViewAttachmentCloudFile(Context context) {
        super(context);
        init(context);
    }

    public ViewAttachmentCloudFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // rootView comes from ViewAttachment. Inflating with a null parent leaves the layout
        // params to the addView call below, which fills the width and wraps the height.
        rootView = inflater.inflate(R.layout.view_attachment_cloud_file, null);
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Binding must follow inflation, because the lookups search the newly inflated tree and
        // every other method reads these fields.
        bindViews(rootView);
    }

    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.ivImage);
        sizeView = (TextView) view.findViewById(R.id.tvSize);
        nameView = (TextView) view.findViewById(R.id.tvContent);
        timeView = (TextView) view.findViewById(R.id.tvTime);
        rlContainer = view.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(final Attachment attachment, boolean clickable) {
        // Only type 18 attachments that carry a cloud-disk payload are rendered. Anything else,
        // including a null attachment, goes to the hiding branch.
        if (attachment != null && attachment.getAttachmentType() == 18 && attachment.getAtt_clouddisk() != null) {
            final AttCloudDiskFile cloudDiskFile = attachment.getAtt_clouddisk();
            rootView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            int imageID = CloudFileUtils.getFileIcon(context, cloudDiskFile);
            imageView.setImageResource(imageID);
            // The size arrives as a string. An empty value hides the size label instead of showing
            // a formatted zero.
            if (StringUtils2.isEmpty(cloudDiskFile.getSize())) {
                sizeView.setVisibility(View.GONE);
            } else {
                // If parsing fails, size stays 0 and the label is still shown, with whatever
                // FileSizeUtils.formatSize returns for 0.
                double size = 0;
                try {
                    size = Double.parseDouble(cloudDiskFile.getSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String sizeString = FileSizeUtils.formatSize(size);
                sizeView.setText(sizeString);
                sizeView.setVisibility(View.VISIBLE);
            }
            if (StringUtils2.isEmpty(cloudDiskFile.getName())) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(cloudDiskFile.getName());
                nameView.setVisibility(View.VISIBLE);
                // The line count is only known after layout, so the check is posted to run later.
                // A name that fits on one line is set to 16sp, and a wrapping name to 14sp.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nameView.getLineCount() == 1) {
                            nameView.setTextSize(16);
                        } else {
                            nameView.setTextSize(14);
                        }
                    }
                });
            }

            // Listeners are set only when clickable; a non-clickable call clears any listeners
            // from an earlier binding.
            if (clickable) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The instrumentation enter and exit calls bracket the click, so any work
                        // added to the handler belongs between them.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        CloudParams cloudParams = new CloudParams();
                        // The click converts the whole attachment rather than reusing
                        // cloudDiskFile. It also looks up the ICloudDiskService implementation
                        // through ARouter each time it runs.
                        cloudParams.setCloudDiskFile(CloudFileUtils.toCloudDiskFile(attachment));
                        ARouter.getInstance().navigation(ICloudDiskService.class)
                                .openCloudFile(context, cloudParams);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (attachmentListener != null) {
                            attachmentListener.onLongClick();
                        }
                        // Returning true consumes the long press even when no attachmentListener
                        // is set, so no click is delivered after it.
                        return true;
                    }
                });
            } else {
                rootView.setOnClickListener(null);
                rootView.setOnLongClickListener(null);
                // Clearing a listener with null does not reset clickability, and setting a
                // listener earlier made the view clickable. Both flags are therefore turned off
                // explicitly.
                rootView.setClickable(false);
                rootView.setLongClickable(false);
            }
        } else {
            // The row is hidden here and shown again by the branch above when a reused view is
            // bound to a valid attachment.
            rootView.setVisibility(View.GONE);
            rootView.setOnClickListener(null);
            rootView.setOnLongClickListener(null);
        }
    }

    public void applyTheme() {
        // ThemeUtils resolves each resource id against the active theme, so calling this again
        // after a theme change updates the colors.
        rlContainer.setBackgroundResource(ThemeUtils.getDrawableResId(context, R.drawable.bg_circle_border_ff0099ff));
        nameView.setTextColor(ThemeUtils.getColor(context,R.color.textcolor_black));
        sizeView.setTextColor(ThemeUtils.getColor(context,R.color.CommentTextColor2));
    }

    public View getRlcontainer() {
        return rlContainer;
    }
}
