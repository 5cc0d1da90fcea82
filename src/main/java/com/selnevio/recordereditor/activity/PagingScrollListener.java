/*
 * Drives endless paging for the subject list. Touch and fling states mark the owning activity as
 * scrolling. When scrolling settles with the last row on screen, the listener asks the activity to
 * fetch the next page into the shared list and adapter. The first visible position is recorded
 * only while scrolling, and loading stops once the activity's page index has been set to -1.
 */
package com.selnevio.recordereditor.activity;

import android.widget.AbsListView;
import android.widget.ListView;

import shared.base.ui.adapter.ResourceAdapter;

public class PagingScrollListener implements AbsListView.OnScrollListener {

    /**
     * callback supplies the activity, the page size and the backing list. The adapter wraps that
     * same list, so a fetched page appended to it shows once the adapter is notified.
     */
    public final SubjectListCallback callback;
    public final ListView listView; public final ResourceAdapter adapter;
    /**
     * Sole constructor.
     */
    public PagingScrollListener(SubjectListCallback callback, ListView listView, ResourceAdapter adapter) {
        this.callback = callback;
        this.listView = listView; this.adapter = adapter; }

    /**
     * Stores the new first visible position whenever it differs from the stored one, but only
     * while a touch or fling is in progress, so layout passes while idle leave it unchanged.
     */
    public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
        if(SubjectResourceActivity.isScrolling(callback.activity)){
            if(firstVisibleItem < SubjectResourceActivity.getLastFirstVisible(callback.activity) ||
                    firstVisibleItem > SubjectResourceActivity.getLastFirstVisible(callback.activity)){ SubjectResourceActivity.setLastFirstVisible(callback.activity, firstVisibleItem); }
        }
    }

    public void onScrollStateChanged(AbsListView view,int scrollState){ switch(scrollState){
        case ListView.OnScrollListener.SCROLL_STATE_IDLE: SubjectResourceActivity.setScrolling(callback.activity, false);// 当前滑动停止
            // The bottom is reached when the last visible position equals count minus one; for
            // example, with 10 rows loaded, position 9 must be on screen.
            if(listView.getLastVisiblePosition()==listView.getCount()-1){//已滑到底部，加載更多
                // -1 is the activity's marker that no more pages exist, so nothing is requested.
                // Otherwise the index is pre-incremented, so after the first page 0 the next
                // request asks for page 1.
                if (-1 == callback.activity.pageIndex) {
                    return ;
                } SubjectResourceActivity.loadPage(callback.activity, ++callback.activity.pageIndex, callback.pageSize, callback.list, adapter);
            } break;
        case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://当手指触到屏幕并且滑动
            SubjectResourceActivity.setScrolling(callback.activity, true);
            break;
        case ListView.OnScrollListener.SCROLL_STATE_FLING: SubjectResourceActivity.setScrolling(callback.activity, true);
            break;
    }
    } }
