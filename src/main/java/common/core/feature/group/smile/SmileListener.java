package common.core.feature.group.smile;

import com.elnoren.mobile.chat.util.SmileUtils;

/**
 * Told which smile of a smile panel was tapped.
 */
public interface SmileListener {
    /**
     * Gets the tapped smile itself, not its place in the panel.
     */
    void onSmileClick(SmileUtils.Smile smile);
}
