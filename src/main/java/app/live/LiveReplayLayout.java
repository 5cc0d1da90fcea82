package app.live;

import android.content.Context;

/**
 * The replay window: the play layout whose video frame is drawn at the replay's scale.
 */
public class LiveReplayLayout extends LivePlayLayout {
    public float scale = 1f;

    public LiveReplayLayout(Context context) {
        super(context);
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Scales only how the frame is drawn; the layout size set by setSize stays.
        videoFrame.setScaleX(scale);
        videoFrame.setScaleY(scale);
    }
}
