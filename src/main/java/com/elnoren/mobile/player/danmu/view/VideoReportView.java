/*
 * Horizontal bar that shows a single-line content title followed by a report label with an icon,
 * built in code around the view_video_report layout. When a ReportListener is set, releasing a
 * touch on the label calls its onReport. After layout, the title's maximum width is set to the
 * screen width minus fixed margins, this view's padding and the label's measured width. A long
 * title is therefore cut with an ellipsis at the end instead of pushing the label off screen.
 */
package com.elnoren.mobile.player.danmu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

import app.core.common.util.DisplayUtils;

/**
 * 显示内容名称和举报图标。
 */
public class VideoReportView extends LinearLayout {

    public TextView contentView;
    public TextView reportView;
    public ReportListener listener;

    public VideoReportView(Context context) {
        super(context);
        init();
    }

    public VideoReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContent(int content) {
        contentView.setText(content);
    }

    public void setOnReportListener(ReportListener listener) {
        this.listener = listener;
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_live_report);
        // Wrap-content params are set here so the view sizes to its children even when it is added
        // to a parent without params.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Padding is 6dp on the left, top and bottom but 10dp on the right; the layout listener
        // below subtracts these same values.
        setPadding(DisplayUtils.dp2px(getContext(), 6),
                DisplayUtils.dp2px(getContext(), 6),
                DisplayUtils.dp2px(getContext(), 10),
                DisplayUtils.dp2px(getContext(), 6));

        LinearLayout.inflate(getContext(), R.layout.view_video_report, this);
        contentView = (TextView) findViewById(R.id.content);
        contentView.setTextColor(getResources().getColor(R.color.white));
        contentView.setTextSize(16);
        contentView.setSingleLine();
        contentView.setEllipsize(TextUtils.TruncateAt.END);

        reportView = (TextView) findViewById(R.id.report);
        reportView.setText(R.string.topic_Report);
        reportView.setTextColor(getResources().getColor(R.color.white));
        reportView.setTextSize(16);
        Drawable image = getResources().getDrawable(R.drawable.live_more_report);
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        reportView.setCompoundDrawables(image, null, null, null);
        reportView.setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 6));

        // The touch listener consumes every event and fires only on ACTION_UP. A press that slides
        // off the label still reports when released, and no click handling or pressed state is
        // involved.
        reportView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onReport();
                    }
                }

                return true;
            }
        });

        // 获取控件布局完成事件
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself only once the label has a nonzero width; until then
                // it stays attached and recomputes on each later layout. It still runs the width
                // update below on the call that removes it.
                if (getViewTreeObserver().isAlive() && reportView.getWidth() > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }


                // Landscape, where width is greater than height, reserves 80dp plus 15dp; portrait
                // reserves 60dp plus 15dp. Example: on a 1080 px wide portrait screen, assuming
                // dp2px multiplies by density 3, with a 200 px label, 1080 - 180 - 18 - 30 - 45 -
                // 200 = 607 px is left for the title.
                if (DisplayUtils.getScreenWidth(getContext()) > DisplayUtils.getScreenHeight(getContext())) {
                    contentView.setMaxWidth(DisplayUtils.getScreenWidth(getContext())
                            - DisplayUtils.dp2px(getContext(), 80)
                            - getPaddingLeft()
                            - getPaddingRight()
                            - DisplayUtils.dp2px(getContext(), 15)
                            - reportView.getWidth());
                } else {
                    contentView.setMaxWidth(DisplayUtils.getScreenWidth(getContext())
                            - DisplayUtils.dp2px(getContext(), 60)
                            - getPaddingLeft()
                            - getPaddingRight()
                            - DisplayUtils.dp2px(getContext(), 15)
                            - reportView.getWidth());
                }
            }
        });
    }

    public interface ReportListener {

        void onReport();
    }
}
