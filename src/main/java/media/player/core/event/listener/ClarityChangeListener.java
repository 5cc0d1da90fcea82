package media.player.core.event.listener;

import com.elnoren.videoplayer.model.ClarityItem;

/** Told when a quality is picked and when playback has switched to it. */
public interface ClarityChangeListener {
    void onClaritySelected(ClarityItem option);

    void onClarityChanged(ClarityItem clarityItem);
}
