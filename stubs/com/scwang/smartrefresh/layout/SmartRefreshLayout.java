package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by any registry): a plain
 * pull-to-refresh container built on the support library's SwipeRefreshLayout. Pulling down calls
 * the {@link com.scwang.smartrefresh.layout.listener.OnRefreshListener}; {@link #finishRefresh(boolean)} ends the spinner. It has no
 * pull-up load-more, so the load-more switches are only kept.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Named in full: the inherited SwipeRefreshLayout.OnRefreshListener hides the simple name.
    public com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    public boolean enableLoadMore = true;
    public boolean enableAutoLoadMore = true;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored in this stub; SmartRefreshLayout hands it to its header to
        // show the outcome.
        setRefreshing(false);
        return this;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Whether pulling down refreshes. */
    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }
}
