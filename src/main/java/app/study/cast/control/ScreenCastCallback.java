package app.study.cast.control;

/** The answer to a cast toggle: an error, the new state (0 off, 1 casting, 2 no classroom screen: teach from the web page), the end. */
public interface ScreenCastCallback {
    void onError(String errorMsg);

    void onStatusChanged(int castState);

    /**
     * The last call of a toggle.
     */
    void onFinish();
}
