package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elnoren.mobile.R;
import com.gartetor.widget.ListFooter;

/**
 * The last row of a group's topic list (a ListView footer): the list's load-more footer, which
 * also says when the folder is empty or a page failed to load (a tap then asks again).
 */
public class TopicListFooter extends ListFooter {

    public TopicListFooter(Context context) {
        super(context);
        // AbsListView params, the kind the ListView it sits in uses for its rows: full width, own
        // height.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The folder holds nothing. */
    public void showEmpty() {
        // The same no-more status as the end of the list, but with the empty-folder text.
        status = STATUS_NO_MORE;
        setText(R.string.load_more_empty);
    }

    public void showLoadEmpty() {
        showEmpty();
    }

    /** All is loaded. */
    public void showLoadFinished() {
        showNoMore();
    }

    /** The page failed: a tap asks for it again. */
    public void showLoadFailed() {
        // Back to the normal status so a tap loads again, with the error text shown meanwhile.
        status = STATUS_NORMAL;
        setText(R.string.load_more_error);
    }
}
