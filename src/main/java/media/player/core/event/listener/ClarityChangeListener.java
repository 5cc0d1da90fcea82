package media.player.core.event.listener;

import com.elnoren.videoplayer.model.ClarityItem;

/** Told when a quality is picked and when playback has switched to it. */
public interface ClarityChangeListener {
    default void onClaritySelected(ClarityItem option) {
    }

    /**
     * By default a change counts as a success, so overriding only onClarityChangeSuccess is
     * enough.
     */
    default void onClarityChanged(ClarityItem clarityItem) {
        onClarityChangeSuccess(clarityItem);
    }

    default void onClarityChangeSuccess(ClarityItem clarityItem) {
    }

    /** Playback could not switch to it. */
    default void onClarityChangeFailed(ClarityItem clarityItem) {
    }
}
