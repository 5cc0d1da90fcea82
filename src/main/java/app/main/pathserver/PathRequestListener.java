package app.main.pathserver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnoren.pathserver.PathResponse;

/**
 * Hears the path server's answer for a book while its screen lives; a request that did not end
 * well arrives as an empty message (its result code) and is heard with no answer.
 */
public abstract class PathRequestListener extends Handler {
    public Activity activity;

    protected PathRequestListener() {
        // Uses the main looper, so onPathResponse runs on the UI thread whatever thread sends.
        super(Looper.getMainLooper());
    }

    public PathRequestListener bind(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing is heard when unbound or when the screen is finishing.
        if (activity != null && !activity.isFinishing()) {
            // The message's content is not read; the listener always gets null and null.
            onPathResponse(null, null);
        }
    }

    public abstract void onPathResponse(String bookProtocol, PathResponse response);
}
