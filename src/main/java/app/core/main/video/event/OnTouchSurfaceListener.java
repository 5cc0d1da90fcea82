package app.core.main.video.event;

/** Told when the video surface is touched and let go, and where a drag on it seeks to (ms). */
public interface OnTouchSurfaceListener {
    void onTouchDown();

    /**
     * touchPosition is the seek target in ms; it matters when isSeeking is true.
     */
    void onTouchUp(boolean isSeeking, int touchPosition);
}
