package media.player.core.event.listener;

import android.view.View;

/** Told when the player's screen lock is turned on or off. */
public interface LockClickListener {
    /**
     * isLock tells which way the lock was turned: true for on.
     */
    void onClick(View v, boolean isLock);
}
