package app.live;

import com.elnoren.mobile.live.WindowStyle;

/** Told when the live window's close or zoom control is tapped. */
public interface LiveListener {
    void onClose();

    /**
     * Gets the style the window has just switched to.
     */
    void onZoom(WindowStyle style);
}
