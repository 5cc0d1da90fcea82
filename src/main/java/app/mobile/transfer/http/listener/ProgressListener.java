package app.mobile.transfer.http.listener;

/**
 * Hears how many bytes of a transfer have gone.
 */
public interface ProgressListener {
    void transferred(long num);
}
