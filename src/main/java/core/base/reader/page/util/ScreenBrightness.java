package core.base.reader.page.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenBrightness {
    /** The window's brightness, 0 to 1 (or below 0 to follow the system's). */
    public static void setWindowBrightness(Activity activity, float brightness) {
        // Changing the attributes has effect only once they are set back on the window.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // A 0 to 255 setting must be scaled first, e.g. 128 to about 0.5; -1 stays below 0.
        attributes.screenBrightness = brightness;
        activity.getWindow().setAttributes(attributes);
    }
}
