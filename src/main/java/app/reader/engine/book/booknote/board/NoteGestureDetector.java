/*
 * Turns a raw touch stream into note gestures for one listener. ACTION_DOWN keeps a copy of the
 * press and reports onDown. Moves are ignored until the finger has gone farther than the touch
 * slop from the press; then onMoveStart fires once, and every later move goes to onScroll with the
 * step since the previous one. ACTION_UP ends with onUp after a drag, or onSingleTapUp otherwise,
 * and the kept press is released. The listener's boolean returns are never read.
 */
package app.reader.engine.book.booknote.board;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells a note board's gestures apart: a press, a drag (its start, then each step), the end of a
 * drag, and a tap (a press let go without a drag).
 */
public class NoteGestureDetector {
    public final OnNoteGestureListener listener;
    /**
     * Scaled touch slop in pixels from ViewConfiguration; a move must go strictly farther than
     * this from the press to count as a drag.
     */
    public final int touchSlop;
    /**
     * A copy of the press, kept from down until up or cancel and null between gestures; moves and
     * ups without it are refused.
     */
    public MotionEvent downEvent;
    /**
     * Position of the previous reported drag step; until the drag starts it still holds the press
     * point.
     */
    public float lastX;
    public float lastY;
    public boolean dragging;

    public interface OnNoteGestureListener {
        boolean onDown(MotionEvent e);

        void onMoveStart(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onUp(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);
    }

    public static class SimpleNoteGestureListener implements OnNoteGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onMoveStart(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onUp(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    public NoteGestureDetector(Context context, OnNoteGestureListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // obtain makes a copy because the system may reuse the event it passes in once
                // this call returns.
                downEvent = MotionEvent.obtain(event);
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                listener.onDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downEvent == null) {
                    return false;
                }
                // Distance is measured from the press, not from the last move, so slow creeping
                // still starts a drag once it adds up; e.g. with slop 8, a finger 6 right and 6
                // down is about 8.49 away and starts the drag.
                if (!dragging && Math.hypot(event.getX() - downEvent.getX(), event.getY() - downEvent.getY()) > touchSlop) {
                    dragging = true;
                    listener.onMoveStart(downEvent);
                }
                if (dragging) {
                    // Distances are previous minus current, so a finger moving right by 10 gives
                    // distanceX -10; the first step is measured from the press, since lastX and
                    // lastY are not updated before the drag starts.
                    listener.onScroll(downEvent, event, lastX - event.getX(), lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (downEvent == null) {
                    return false;
                }
                if (dragging) {
                    listener.onUp(event);
                } else {
                    listener.onSingleTapUp(event);
                }
                // The copy from obtain is recycled and cleared, so later moves are refused until
                // the next press.
                downEvent.recycle();
                downEvent = null;
                return true;
            // On cancel a drag still gets onUp so the listener can finish it, but no tap is ever
            // reported.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    listener.onUp(event);
                }
                downEvent = null;
                return true;
            // Other actions, such as a second pointer going down, are accepted and ignored.
            default:
                return true;
        }
    }
}
