package lib.common.recorder.listener;

/** Hears the end of a countdown. */
public interface OnCountFinishListener {
    /**
     * Called once per countdown, whether it ran out or was skipped.
     */
    void onFinish();
}
