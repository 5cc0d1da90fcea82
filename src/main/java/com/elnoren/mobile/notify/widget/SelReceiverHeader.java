/*
 * Shows a vertical list of tappable rows, one for each title given to setData. A tap disables that
 * row and passes its title to the listener. The row stays disabled until resetState enables all
 * children again.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The entries at the top of the receiver picker, one row a title. A tapped row stays disabled, so
 * it cannot open its picker twice, until {@link #resetState()}.
 */
public class SelReceiverHeader extends LinearLayout {

    public interface OnHeaderClickListener {
        void onHeaderClick(String title);
    }

    public OnHeaderClickListener onHeaderClickListener;

    public SelReceiverHeader(Context context) {
        this(context, null);
    }

    public SelReceiverHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(String[] titles) {
        // Rows from an earlier call are removed first, so each call shows exactly the titles
        // given; titles must not be null.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String title : titles) {
            // The row is inflated with this as its parent but not attached, so it gets this
            // layout's params; addView attaches it below.
            TextView row = (TextView) inflater.inflate(R.layout.item_sel_receiver_header, this, false);
            row.setText(title);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is disabled before the listener runs, so a second tap is ignored
                    // even when no listener is set.
                    v.setEnabled(false);
                    if (onHeaderClickListener != null) {
                        onHeaderClickListener.onHeaderClick(title);
                    }
                }
            });
            addView(row);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    /** Enables every row again. */
    public void resetState() {
        // Every child is a row added by setData, so all of them become tappable again.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(true);
        }
    }
}
