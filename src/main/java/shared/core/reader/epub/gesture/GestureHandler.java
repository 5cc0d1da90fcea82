package shared.core.reader.epub.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.reader.epub.EpubViewModel;

import shared.core.reader.epub.PageEventListener;

/**
 * The e-pub reader's press-and-drag on a page: a long press puts the float view (a marker) under
 * the finger and holds the page list still, the marker follows the finger, and lifting the finger
 * takes it away. While the marker is shown, taps only take it away.
 */
public class GestureHandler {
    public final EpubViewModel viewModel;
    public ImageView floatView;
    public PageEventListener pageEventListener;
    public PagerListener pagerListener;
    public boolean dragging;

    public GestureHandler(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setFloatView(ImageView floatView) {
        this.floatView = floatView;
    }

    public void setPageEventListener(PageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    public void setPagerListener(PagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    private boolean isFloatShown() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    /**
     * Centres the marker on the finger horizontally, with its bottom edge at the finger. For
     * example, page x=0, touch x=200 and a 40-wide marker give x=180.
     */
    private void moveFloat(View view, MotionEvent event) {
        floatView.setX(view.getX() + event.getX() - floatView.getWidth() / 2f);
        floatView.setY(view.getY() + event.getY() - floatView.getHeight());
    }

    /** True when the press took away a marker left on screen. */
    public boolean onDown(View view, MotionEvent event) {
        // Consumes a press only to clear a marker left from before. During a drag the marker
        // stays.
        if (isFloatShown() && !dragging) {
            floatView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void onMove(View view, MotionEvent event) {
        if (dragging && floatView != null) {
            moveFloat(view, event);
        }
    }

    public void onUp(View view, MotionEvent event) {
        if (dragging) {
            // Cleared before the marker is hidden, so the next onDown sees no drag.
            dragging = false;
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
            if (pagerListener != null) {
                pagerListener.onDragEnd();
            }
        }
    }

    public boolean onLongPress(View view, MotionEvent event) {
        // Leaves the long press unconsumed while the page list computes layout or when a view or
        // listener is unset.
        if (floatView == null || pageEventListener == null || pageEventListener.isComputingLayout()) {
            return false;
        }
        // Set before the marker shows, so onMove follows the finger from the first move.
        dragging = true;
        floatView.setVisibility(View.VISIBLE);
        moveFloat(view, event);
        if (pagerListener != null) {
            pagerListener.onDragStart();
        }
        return true;
    }

    public boolean onSingleTap(View view, MotionEvent event) {
        return takeAwayFloat();
    }

    public boolean onDoubleTap(View view, MotionEvent event) {
        return takeAwayFloat();
    }

    private boolean takeAwayFloat() {
        if (isFloatShown()) {
            floatView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
