package com.elnoren.mobile.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import lib.common.util.StringUtils2;

/**
 * The "load more" row at the foot of a list: a spinner while the next page loads, else a line
 * saying whether more can be loaded (tapping it loads), that all is shown, or that loading failed.
 */
public class LoadMoreFooter extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {
    public ProgressBar progressBar;
    public TextView messageView;
    public SwipeRecyclerView.LoadMoreListener loadMoreListener;
    public boolean loading;
    /** Whether tapping the row loads: when more can be loaded, or to retry after a failure. */
    public boolean tapToLoad;

    public LoadMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.view_load_more_footer, this);
        progressBar = findViewById(R.id.load_more_progress);
        messageView = findViewById(R.id.load_more_message);
        setOnClickListener(this);
        // Starts on the idle line, so a freshly built footer can be tapped to load.
        reset();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoadMoreListener(SwipeRecyclerView.LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Back to the idle line that offers to load more. */
    public void reset() {
        showMessage(getContext().getString(R.string.load_more_click), true);
    }

    /**
     * Every resting state goes through here, so loading is cleared and the spinner hidden
     * together.
     */
    private void showMessage(String message, boolean tapToLoad) {
        this.tapToLoad = tapToLoad;
        loading = false;
        progressBar.setVisibility(GONE);
        messageView.setText(message);
    }

    @Override
    public void onLoading() {
        // Tapping is off while a page loads, so a second tap cannot start a second load.
        loading = true;
        tapToLoad = false;
        progressBar.setVisibility(VISIBLE);
        messageView.setText(R.string.load_more_loading);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // hasMore wins over dataEmpty: a page that came back empty but says there is more still
        // offers to load.
        if (hasMore) {
            reset();
        } else {
            showMessage(getContext().getString(dataEmpty ? R.string.load_more_empty : R.string.load_more_no_more), false);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener listener) {
        // The listener handed in here replaces any set before.
        this.loadMoreListener = listener;
        reset();
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // A failure stays tappable so a tap retries; with no message from the caller the stock
        // error line shows.
        showMessage(StringUtils2.isEmpty(errorMessage) ? getContext().getString(R.string.load_more_error) : errorMessage, true);
    }

    @Override
    public void onClick(View v) {
        if (tapToLoad && loadMoreListener != null) {
            // Shows the spinner before asking for the page, so a listener that finishes at once
            // leaves its final state on screen, not the spinner.
            onLoading();
            loadMoreListener.onLoadMore();
        }
    }
}
