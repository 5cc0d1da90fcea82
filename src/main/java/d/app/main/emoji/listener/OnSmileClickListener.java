package d.app.main.emoji.listener;

import com.elnoren.mobile.chat.util.SmileUtils;

/**
 * Hears a tap on a smiley of the smiley panel.
 */
public interface OnSmileClickListener {
    /**
     * Gets the tapped smiley itself, with its image and text.
     */
    void onSmileClick(SmileUtils.Smiley smiley);
}
