package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The footer of a paged list: a progress view while the next page loads, a "load more" word to
 * tap while there are more pages, and a hint when there are no more.
 */
public class ViewTopicListFooter extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    public interface FooterListener {
        void onLoadMore();
    }

    public FooterListener footerListener;
    public TextView hintView;
    public ProgressBar progressBar;
    public int state = STATE_IDLE;
    public boolean hasMore;
    public String noMoreHint = "";

    public ViewTopicListFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_topic_list_footer, this, true);
        hintView = findViewById(R.id.tv_footer_hint);
        progressBar = findViewById(R.id.pb_footer);
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an idle footer with more pages starts a load, so a second tap during
                // loading asks for nothing.
                if (state == STATE_IDLE && hasMore) {
                    loadMore();
                }
            }
        });
        // The footer starts with no more pages and no hint shown.
        setLoadState(false, false);
    }

    public void setNoMoreHint(String noMoreHint) {
        this.noMoreHint = noMoreHint;
    }

    public void setTopicListFooterListener(FooterListener footerListener) {
        this.footerListener = footerListener;
    }

    public int getState() {
        return state;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Shows the progress view and asks the listener for the next page. */
    public void loadMore() {
        // The state is set before the listener runs, so a setLoadState during the load only
        // records hasMore.
        state = STATE_LOADING;
        progressBar.setVisibility(VISIBLE);
        hintView.setVisibility(GONE);
        if (footerListener != null) {
            footerListener.onLoadMore();
        }
    }

    public void finishLoading() {
        state = STATE_IDLE;
        progressBar.setVisibility(GONE);
        // This re-applies the hasMore recorded during the load, with showNoMore false. So after a
        // load the no-more hint stays hidden until setLoadState is called again.
        setLoadState(hasMore, false);
    }

    /** Whether there are more pages, and with none, whether to show the no-more hint. */
    public void setLoadState(boolean hasMore, boolean showNoMore) {
        this.hasMore = hasMore;
        // While loading, only hasMore is stored. The hint is left hidden behind the progress view.
        if (state == STATE_LOADING) {
            return;
        }
        if (hasMore) {
            hintView.setText(R.string.list_load_more);
            hintView.setVisibility(VISIBLE);
        } else {
            hintView.setText(noMoreHint);
            hintView.setVisibility(showNoMore ? VISIBLE : GONE);
        }
    }
}
