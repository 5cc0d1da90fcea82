/*
 * Builds a vertical column inside the swipe layout: a frame holding the RecyclerView with an
 * empty-view holder over it, then a footer holder below. A scroll listener calls askForNextPage
 * when the list is scrolled down to its end. That method sets loadingMore and shows the footer,
 * and both stay that way until the caller calls finishLoadMore. If finishLoadMore is never called
 * after a page arrives, no further page is asked for. An observer on the adapter swaps the list
 * and the empty view as items change.
 */
package com.selnevio.core.views.pullToRefreshRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.app.core.widget.refresh.footer.base.LoadMoreFooter2;
import lib.app.core.widget.refresh.listener.PullRefreshListener;

/**
 * A list that refreshes when pulled down and asks for the next page when scrolled to its end
 * (load more enabled, a full page loaded last time and more said to be there). An empty view
 * shows in place of an empty list; the load-more footer shows while a page loads.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    public interface PagingListener {
        void onPaging();
    }

    private final RecyclerView recyclerView;
    private final FrameLayout emptyHolder;
    private final LinearLayout footerHolder;
    private LoadMoreFooter2 footer;
    private TextView loadMoreText;
    private PagingListener pagingListener;
    private PullRefreshListener refreshListener;
    private boolean loadMoreEnabled;
    /**
     * Starts true, so paging can happen before the caller has said anything about more data.
     */
    private boolean hasMore = true;
    private boolean loadingMore;
    private int loadMoreCount;

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        frame.addView(recyclerView);
        emptyHolder = new FrameLayout(context);
        emptyHolder.setVisibility(GONE);
        frame.addView(emptyHolder);
        // Height 0 with weight 1 gives the frame all the height the footer leaves, which keeps the
        // footer at the bottom.
        content.addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerHolder = new LinearLayout(context);
        footerHolder.setVisibility(GONE);
        content.addView(footerHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Positive dy means the content moved up, and canScrollVertically(1) false means
                // the end is reached. This fires on each such scroll event, and loadingMore keeps
                // the repeats from asking twice.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    askForNextPage();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // Only a full change, an insert or a removal rechecks emptiness; item updates and moves do
        // not.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmptyWhenEmpty(adapter);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showEmptyWhenEmpty(adapter);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showEmptyWhenEmpty(adapter);
            }
        });
    }

    private void showEmptyWhenEmpty(RecyclerView.Adapter adapter) {
        // The list is hidden only when an empty view has been set. The check runs only on adapter
        // notifications, so calling setEmptyView alone changes nothing on screen until the next
        // change.
        boolean empty = adapter.getItemCount() == 0 && emptyHolder.getChildCount() > 0;
        emptyHolder.setVisibility(empty ? VISIBLE : GONE);
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
    }

    public void setEmptyView(View view) {
        emptyHolder.removeAllViews();
        emptyHolder.addView(view);
    }

    public void setLoadMoreFooter(LoadMoreFooter2 footer) {
        this.footer = footer;
        // The holder keeps only the latest footer's view.
        footerHolder.removeAllViews();
        footerHolder.addView(footer.getView());
    }

    public void setLoadmoreString(String text) {
        // Text given before setLoadMoreFooter is dropped.
        if (footer != null) {
            footer.setLoadingText(text);
        }
    }

    /** The page size: a page with fewer items than this means there is no more. */
    public void setLoadMoreCount(int count) {
        loadMoreCount = count;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setRefreshListListener(PullRefreshListener listener) {
        refreshListener = listener;
    }

    public PullRefreshListener getRefreshListListener() {
        return refreshListener;
    }

    public void setPagingableListener(PagingListener listener) {
        pagingListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void finishLoadMore() {
        // Clearing the flag lets the next scroll to the end ask again.
        loadingMore = false;
        footerHolder.setVisibility(GONE);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    private void askForNextPage() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Compares the list's total item count with the page size. With loadMoreCount 20, 20 or 40
        // items page but 15 do not. A count of 0, which is the default, never pages.
        boolean fullPage = adapter != null && loadMoreCount > 0 && adapter.getItemCount() >= loadMoreCount;
        if (loadMoreEnabled && hasMore && !loadingMore && fullPage && pagingListener != null) {
            // Set before the listener runs, so scrolling during the call cannot ask again.
            loadingMore = true;
            footerHolder.setVisibility(VISIBLE);
            pagingListener.onPaging();
        }
    }
}
