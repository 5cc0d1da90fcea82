package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.EpubViewModel;
import com.elnoren.reader.epub.animation.PageMode;

import shared.core.reader.epub.PageAdapter;
import shared.core.reader.epub.PageController;
import shared.core.reader.epub.Resource2;

/**
 * The e-pub reader's one-page view for the cover and page curl modes. The page turn animations
 * are not rebuilt: a page is drawn as in the sliding list and replaced at once. A swipe or a tap
 * at the left or right turns the page, a tap in the middle goes to the touch listener.
 */
public class BookPageView extends FrameLayout {
    public PageController pageController;
    public EpubViewModel viewModel;
    public TouchListener touchListener;
    public PageMode pageMode = PageMode.SIMULATION;
    public int pageWidth;
    public int pageHeight;
    public PageAdapter.PageHolder holder;
    public final GestureDetectorCompat detector;

    public interface TouchListener {
        /** A tap in the middle of the page. */
        void center();

        /** A touch was taken away from the page. */
        void cancel();
    }

    public BookPageView(Context context) {
        this(context, null);
    }

    public BookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View page = LayoutInflater.from(context).inflate(R.layout.lib_reader_item_epub_page, this, false);
        addView(page);
        holder = new PageAdapter.PageHolder(page);
        detector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the touch at down, so this view keeps getting the events
                // that make up a tap or a fling.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without both a controller and a view model no tap is handled, and the touch
                // listener is not called either.
                if (pageController == null || viewModel == null) {
                    return false;
                }
                Rect prev = viewModel.getPrevPageArea();
                Rect next = viewModel.getNextPageArea();
                // The previous area is checked first, so a point that lies in both areas turns the
                // page back.
                if (prev.contains((int) e.getX(), (int) e.getY())) {
                    pageController.setCurrentPosition(pageController.getCurrentPosition() - 1);
                } else if (next.contains((int) e.getX(), (int) e.getY())) {
                    pageController.setCurrentPosition(pageController.getCurrentPosition() + 1);
                } else if (touchListener != null) {
                    touchListener.center();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling turns the page; a mostly vertical one is not
                // consumed.
                if (pageController == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocityX) goes to the next page, and a rightward one
                // goes to the previous page.
                pageController.setCurrentPosition(pageController.getCurrentPosition() + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setPageController(PageController pageController) {
        this.pageController = pageController;
    }

    public void setViewModel(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** The page size and the turn mode. */
    public void setup(int width, int height, PageMode pageMode) {
        this.pageWidth = width;
        this.pageHeight = height;
        this.pageMode = pageMode;
    }

    /** Draws the controller's current page. */
    public void startRender() {
        if (pageController != null) {
            pageController.refresh();
        }
    }

    /**
     * Binds the item into this view's single page holder, in the same way the list's adapter binds
     * its pages.
     */
    public void showPage(PageAdapter binder, Resource2<EpubPage> item, int position, int count) {
        binder.bindPage(holder, item, position, count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cancel is reported before the detector sees it, for example when a parent takes the
        // touch over.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL && touchListener != null) {
            touchListener.cancel();
        }
        // Whatever the detector does not consume falls back to the FrameLayout's own handling.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
