/*
 * Takes a downward drag away from its children once the drag passes the touch slop and is steeper
 * than it is wide. It then moves every child down by half the drag, capped at MAX_PULL_DP. On each
 * move it tells the listener whether the pages are offset, which prompt to show and whether
 * THRESHOLD_DP is reached. On release past the threshold it calls onDelete if bookMarks is set,
 * else onAdd. reset then puts the children back, and onRelease reports the outcome. The gesture
 * start (downX, downY, pulling) recorded at ACTION_DOWN is shared by both touch methods.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;

/**
 * Holds the e-pub reader's pages; pulling them down adds a bookmark to the page (or takes its
 * bookmark away). The pages follow the finger at half its pace; let go past the threshold and
 * the listener adds or deletes, and the pages go back.
 */
public class PullDownBookMarksView extends FrameLayout {
    /**
     * Both values are in dp and are scaled by display density where they are used. At density 2
     * the threshold is a 120 px offset, which needs 240 px of finger travel.
     */
    public static final int THRESHOLD_DP = 60;
    /**
     * At density 2 the pages stop at 240 px of offset, reached after a 480 px drag.
     */
    public static final int MAX_PULL_DP = 120;

    public ScrollChangedListener listener;
    public BookMarks bookMarks;
    public boolean enabled = true;
    public float downX;
    public float downY;
    public boolean pulling;
    public boolean highlight;
    public final int touchSlop;

    public interface ScrollChangedListener {
        void onScrollChanged(boolean visible, String text, boolean highlight, boolean inBookmarkMode, boolean isShowRightCorner);

        /** The pull ended; scrollToParent when it went past the threshold. */
        void onRelease(boolean scrollToParent);

        void onAdd();

        void onDelete();
    }

    public PullDownBookMarksView(Context context) {
        this(context, null);
    }

    public PullDownBookMarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    /** The bookmark of the page on screen, or null. */
    public void setBookMarks(BookMarks bookMarks) {
        this.bookMarks = bookMarks;
    }

    /** Pulling is possible only while the header may show (a page is on screen). */
    public void setHeaderVisible(int visibility) {
        enabled = visibility == View.VISIBLE;
    }

    public void setTheme(int theme) {
        // Theme 3 takes the dark title-bar colour; every other value gets the light grey.
        setBackgroundColor(ContextCompat.getColor(getContext(), theme == 3 ? R.color.epub_black_title_bar_bg_color : R.color.color_f5f6f8));
    }

    public void reset() {
        pulling = false;
        highlight = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Each new gesture clears pulling, so the previous pull does not carry over.
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && enabled && listener != null) {
            float dy = event.getY() - downY;
            // This is recomputed on every move. With a touch slop of 16 and a drag of dy 20, dx 5,
            // pulling turns true and the gesture is taken from the children. An upward or mostly
            // sideways drag leaves it false.
            pulling = dy > touchSlop && dy > Math.abs(event.getX() - downX);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            // Claims ACTION_DOWN when pulling is possible, so later events of the gesture keep
            // reaching this view even if no child handled the down.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && enabled && listener != null;
        }
        float density = getResources().getDisplayMetrics().density;
        // Half the finger's travel, clamped between 0 and the cap. For example, a 300 px drag at
        // density 2 gives 150 px, and an upward drag gives 0.
        float offset = Math.max(0, Math.min((event.getY() - downY) / 2, MAX_PULL_DP * density));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTranslationY(offset);
                }
                highlight = offset >= THRESHOLD_DP * density;
                // A non-null bookMarks means the page is already marked, so the prompts speak of
                // deleting. The same flag fills both the bookmark-mode and right-corner arguments.
                boolean marked = bookMarks != null;
                int text = highlight ? (marked ? R.string.lib_reader_release_delete_bookmark : R.string.lib_reader_release_add_bookmark)
                        : (marked ? R.string.lib_reader_pull_delete_bookmark : R.string.lib_reader_pull_add_bookmark);
                listener.onScrollChanged(offset > 0, getContext().getString(text), highlight, marked, marked);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never adds or deletes, even past the threshold.
                boolean done = highlight && event.getActionMasked() == MotionEvent.ACTION_UP;
                if (done) {
                    if (bookMarks != null) {
                        listener.onDelete();
                    } else {
                        listener.onAdd();
                    }
                }
                // reset runs before onRelease, so the children are back at rest and highlight is
                // cleared when the listener is told.
                reset();
                listener.onRelease(done);
                return true;
            default:
                return true;
        }
    }
}
