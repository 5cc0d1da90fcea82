package core.base.reader.page;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held and tells the listener the page layout that goes with it: 1
 * (pages one below the other) held upright, 0 (pages side by side) held sideways. Only changes are
 * told.
 */
public class OrientationHelper extends OrientationEventListener {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;

    public Listener listener;
    public int current = VERTICAL;

    public interface Listener {
        void onOrientationChanged(int newOrientation);
    }

    public OrientationHelper(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300) ? HORIZONTAL : VERTICAL;
        if (orientation != current) {
            current = orientation;
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }
}
