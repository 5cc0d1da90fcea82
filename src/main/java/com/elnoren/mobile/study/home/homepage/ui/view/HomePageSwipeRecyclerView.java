/*
 * Home page list that adds pull-up load-more detection and limits drag and swipe gestures to
 * ordinary rows. A scroll listener records the scroll state. When the last item becomes visible
 * during a user drag or fling, it calls tryLoadMore, which marks a load as triggered and notifies
 * the load-more view and listener once. The host calls reset() when a refresh begins and
 * finishLoadMore() when a page arrives, and both clear the triggered and ready flags so the next
 * load can fire. A scroll where the bottom is not visible must first set loadMoreReady, so a list
 * that fits on screen does not load by itself.
 */
package com.elnoren.mobile.study.home.homepage.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elnoren.mobile.app.LoadMoreFooter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;

import d.g.t.r1.f.f.h.h.b.HomePageFooterHolder;
import d.g.t.r1.f.f.h.h.b.HomePageItemHolder;

public class HomePageSwipeRecyclerView extends SwipeRecyclerView {

    /**
     * 当前RecyclerView的滚动状态
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * loadMoreEnabled 为 true 时才检测上拉加载更多
     * loadMoreReady：列表未滚动到底部时变为 true，表示滚动到底部后可以触发 loadMore
     * loadMoreTriggered：触发 loadMore 后变为 true，防止重复触发
     */
    public boolean loadMoreEnabled, loadMoreTriggered;
    public boolean loadMoreReady;

    /**
     * loadMore 的footer view.
     */
    public SwipeRecyclerView.LoadMoreView loadMoreView;
    /**
     * 加载更多的回调
     */
    public SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public HomePageSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public HomePageSwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageSwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    private void initScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The stored value follows RecyclerView's constants: 0 idle, 1 dragging, 2
                // settling.
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                // Other layout managers get no load-more detection at all.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int itemCount = layoutManager.getItemCount();
                    // An empty list neither arms nor triggers loading.
                    if (itemCount <= 0) {
                        return;
                    }
                    int lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition();
                    if (loadMoreEnabled) {
                        // Example: with 20 items and last visible position 15, 15 + 1 < 20, so the
                        // bottom is not reached and loading is armed; at position 19, 19 + 1 == 20
                        // and the bottom is reached.
                        if (lastVisibleItemPos + 1 < itemCount) {
                            loadMoreReady = true;
                        } else if (itemCount == lastVisibleItemPos + 1) {
                            //已经是最底部
                            if (scrollState == 1 || scrollState == 2) {
                                // Only states 1 and 2 trigger, so layout passes that call
                                // onScrolled while idle, such as after adapter updates, do not
                                // start a load.
                                tryLoadMore();
                            }
                        }
                    }
                }
            }
        });

        setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder target) {
                // UP | DOWN allows vertical drag reordering, while INVALID blocks the gesture.
                return movable(target) ? UP | DOWN : INVALID;
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder target) {
                return movable(target) ? LEFT | RIGHT : INVALID;
            }

            // Ordinary holders only, so the home item and footer holders cannot start the touch
            // gesture.
            private boolean movable(RecyclerView.ViewHolder target) {
                return !(target instanceof HomePageItemHolder) && !(target instanceof HomePageFooterHolder);
            }
        });
    }

    private void tryLoadMore() {
        // Both flags guard against repeats: ready needs an earlier scroll away from the bottom,
        // and triggered stays true until finishLoadMore or reset clears it.
        if (!loadMoreReady || loadMoreTriggered) {
            return;
        }

        // The flag is set before the callbacks so that a scroll during onLoadMore cannot trigger a
        // second load.
        loadMoreTriggered = true;
        if (loadMoreView != null) {
            loadMoreView.onLoading();
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 开始刷新，重置loadMore状态和view还原
     */
    public void reset() {
        // Detection is re-enabled even after finishLoadMore turned it off. Ready starts false, so
        // the user must scroll off the bottom again before the next load.
        this.loadMoreEnabled = true;
        this.loadMoreTriggered = false;
        this.loadMoreReady = false;

        loadMoreError(0, "");
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).reset();
        }
    }

    /**
     * 结束刷新
     */
    public void finishLoadMore(boolean dataEmpty, boolean hasMore) {
        // After each load, detection stays on only when the list has data and more pages remain.
        // Otherwise only reset() turns it back on.
        loadMoreEnabled = !dataEmpty && hasMore;
        loadMoreTriggered = false;
        loadMoreReady = false;
        // The base class receives the same two flags to update its own footer state.
        loadMoreFinish(dataEmpty, hasMore);
    }

    @Override
    public void setLoadMoreListener(SwipeRecyclerView.LoadMoreListener listener) {
        // The listener is kept in a field as well as passed to super, because tryLoadMore calls
        // this copy directly.
        this.loadMoreListener = listener;
        super.setLoadMoreListener(listener);
    }

    @Override
    public void setLoadMoreView(SwipeRecyclerView.LoadMoreView loadMoreView) {
        // tryLoadMore calls onLoading() on this stored copy.
        this.loadMoreView = loadMoreView;
        super.setLoadMoreView(loadMoreView);
    }
}
