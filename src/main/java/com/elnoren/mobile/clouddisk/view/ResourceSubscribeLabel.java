/*
 * A clickable row that shows a text label and a left logo image, built from the
 * resource_subscribe_label layout. Every constructor ends in initView, which inflates the layout
 * into this view, finds the children and installs one click handler. That handler forwards taps to
 * the OnLabelClickListener given through setOnClickListener, while setTvLabel and setLogo change
 * the shown text and image.
 */
package com.elnoren.mobile.clouddisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 资源订阅标签
 *
 */
public class ResourceSubscribeLabel extends LinearLayout {

    public View rootView;
    public TextView tvLabel;
    public TextView tvCount;//个数暂时不用
    public RoundedImageView logoView;

    public OnLabelClickListener listener;

    public ResourceSubscribeLabel(Context context) {
        this(context, null);
    }

    public ResourceSubscribeLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResourceSubscribeLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // With a non-null root, inflate attaches the layout and returns that root, so rootView is
        // this label itself.
        rootView = inflate(getContext(), R.layout.resource_subscribe_label, this);
        tvLabel = findViewById(R.id.tv_label);
        tvCount = findViewById(R.id.tv_count);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (listener != null) {
                    listener.onClick2();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        logoView = findViewById(R.id.iv_left);
    }

    /**
     * This overloads View.setOnClickListener instead of overriding it, and changes only the field
     * the click handler reads on each tap. Passing a plain View.OnClickListener would reach View's
     * own setter and replace the forwarding handler from initView.
     */
    public void setOnClickListener(OnLabelClickListener l) {
        listener = l;
    }

    public void setTvLabel(String text) {
        tvLabel.setText(text);
    }

    public void setLogo(int resId) {
        this.logoView.setImageResource(resId);
    }

    public interface OnLabelClickListener {
        void onClick2();
    }
}
