package lib.app.video.callback.listener;

import android.view.View;

/** Told when the player's screen lock is opened or closed. */
public interface LockClickListener {
    /**
     * isOpen is true when the lock was opened and false when it was closed.
     */
    void onLockClick(View view, boolean isOpen);
}
