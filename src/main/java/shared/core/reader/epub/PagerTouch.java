/*
 * Turns a view's raw touches into the reader's page events. onTouch reports every move, and every
 * lift or cancel, straight to the listener. It then feeds the event to a GestureDetectorCompat,
 * which calls back for down, confirmed single tap, double tap, long press and scroll. The gesture
 * callbacks report the view held in the view field, while move and up report the view the touch
 * came from.
 */
package shared.core.reader.epub;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Passes a page view's touches to the reader's page event listener. */
public class PagerTouch implements View.OnTouchListener {
    public final PageEventListener listener;
    public final GestureDetectorCompat detector;
    /**
     * The gesture callbacks read this field when they fire, so setting another view changes which
     * view they report.
     */
    public View view;

    public PagerTouch(View view, PageEventListener listener) {
        this.view = view;
        this.listener = listener;
        detector = new GestureDetectorCompat(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                listener.onDown(PagerTouch.this.view, e);
                // Returning true from onDown lets the detector keep following the gesture, so
                // scrolls, taps and long presses are recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onSingleTap(PagerTouch.this.view, e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap(PagerTouch.this.view, e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The listener's boolean result is dropped, because this callback returns nothing.
                listener.onLongPress(PagerTouch.this.view, e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener.onScroll(PagerTouch.this.view, e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false tells the view this listener does not handle the touch, so it gets none
        // of the later events.
        if (listener == null) {
            return false;
        }
        // Move, up and cancel are reported before the detector sees the event, whatever the
        // detector returns; a cancel is reported as onUp.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            listener.onMove(v, event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onUp(v, event);
        }
        return detector.onTouchEvent(event);
    }
}
