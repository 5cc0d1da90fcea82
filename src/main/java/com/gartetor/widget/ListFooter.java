package com.gartetor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;

/**
 * The last row of a list: tapping it, while loading is enabled and more can come, asks for the
 * next page. Status 0 is ready to load more, 1 loading, 2 nothing more to load.
 */
public class ListFooter extends AppCompatTextView implements View.OnClickListener {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_MORE = 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener onLoadMoreListener;
    public boolean loadEnable = true;
    public int status = STATUS_NORMAL;

    public ListFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12dp, truncated to whole pixels. At density 1.5 this is 18px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // RecyclerView params let the footer be used as a RecyclerView row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        showNormal();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        // Hidden when disabled. loadEnable false also stops taps and loadMore.
        setVisibility(loadEnable ? VISIBLE : GONE);
    }

    public int getStatus() {
        return status;
    }

    public void showNormal() {
        status = STATUS_NORMAL;
        setText(R.string.load_more_click);
    }

    public void showLoadMore() {
        showNormal();
    }

    /** More can be loaded: the footer offers it. */
    public void showReady() {
        showNormal();
    }

    /** All is loaded. */
    public void showComplete() {
        showNoMore();
    }

    /** Loads the next page, as a tap on the footer does. */
    public void loadMore() {
        // Runs the same checks as a tap. It does nothing while loading, after all is loaded, or
        // without a listener.
        onClick(this);
    }

    /** Shows that a page is loading, without asking for one. */
    public void setLoading() {
        // Unlike a tap, the listener is not called.
        status = STATUS_LOADING;
        setText(R.string.load_more_loading);
    }

    public void showNoMore() {
        status = STATUS_NO_MORE;
        setText(R.string.load_more_no_more);
    }

    @Override
    public void onClick(View v) {
        // Only from STATUS_NORMAL, so repeated taps ask once. After the page arrives, call
        // showNormal or showNoMore, or the footer stays loading.
        if (loadEnable && status == STATUS_NORMAL && onLoadMoreListener != null) {
            // The status is set before the listener runs, so a listener that answers at once can
            // set it back.
            status = STATUS_LOADING;
            setText(R.string.load_more_loading);
            onLoadMoreListener.onLoadMore();
        }
    }
}
