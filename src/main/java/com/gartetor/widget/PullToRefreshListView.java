/*
 * Turns a downward drag that starts and ends with the list at its top into a refresh. onTouchEvent
 * records where such a touch went down and calls refresh() on release when the drag was long
 * enough. refresh() sets the refreshing flag, shows the header text and calls the listener. The
 * owner calls onRefreshComplete() when its load ends, which clears the flag and hides the text.
 * Every touch event is still passed on to ListView, so scrolling works as usual.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A list that refreshes when pulled down from its top: after {@link #initRefresh()} it has a
 * header that shows while refreshing, until {@link #onRefreshComplete()}.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far (in touch slops) the list must be pulled down to refresh. */
    private static final int PULL_SLOPS = 8;

    public OnRefreshListener onRefreshListener;
    public View refreshHeader;
    /**
     * While this is true, pulls and calls to refresh() do nothing.
     */
    public boolean refreshing;
    /**
     * The Y where the current touch went down at the top, or -1 when it began elsewhere or no
     * touch is tracked.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the refresh header; call before the adapter is set. */
    public void initRefresh() {
        // A second call keeps the header that is already added.
        if (refreshHeader != null) {
            return;
        }
        // The list is passed only for layout params; false leaves the view unattached, because
        // addHeaderView adds it.
        refreshHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_refresh_header, this, false);
        ((TextView) refreshHeader.findViewById(R.id.tv_refresh)).setText(R.string.pull_refreshing);
        refreshHeader.findViewById(R.id.tv_refresh).setVisibility(GONE);
        // Added as not selectable, so the header is not treated as a list item.
        addHeaderView(refreshHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if the list was pulled. */
    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (refreshHeader != null) {
            refreshHeader.findViewById(R.id.tv_refresh).setVisibility(VISIBLE);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        if (refreshHeader != null) {
            refreshHeader.findViewById(R.id.tv_refresh).setVisibility(GONE);
        }
    }

    private boolean isAtTop() {
        // The list is at its top when the first row shows and sits below the top padding; an empty
        // list counts as at its top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // With a touch slop of 24 px, the finger must end more than 192 px below where it
                // went down, and the list must still be at its top.
                if (downY >= 0 && isAtTop() && event.getY() - downY > slop * PULL_SLOPS) {
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
