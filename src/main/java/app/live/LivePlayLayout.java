package app.live;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.live.WindowStyle;

/**
 * The live window's content: the video frame of the size set, with a close and a zoom control;
 * zoom switches between the normal and the large style.
 */
public class LivePlayLayout extends RelativeLayout {
    public View videoFrame;
    public TextView zoomView;
    public boolean controlsVisible;
    public boolean landscape;
    public WindowStyle style = WindowStyle.NORMAL;
    public LiveListener listener;

    public LivePlayLayout(Context context) {
        super(context);
        // Inflates into this layout itself, so the ids below are found among its children.
        inflate(context, R.layout.view_live_window, this);
        videoFrame = findViewById(R.id.live_video_frame);
        zoomView = findViewById(R.id.live_zoom);
        findViewById(R.id.live_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        zoomView.setOnClickListener(v -> {
            // The style switches first, so the listener is told the new style.
            setStyle(style == WindowStyle.LARGE ? WindowStyle.NORMAL : WindowStyle.LARGE);
            if (listener != null) {
                listener.onZoom(style);
            }
        });
    }

    public void setOptions(boolean visible, boolean landscape, WindowStyle style) {
        this.controlsVisible = visible;
        // setSize reads this, so set the options before sizing the frame.
        this.landscape = landscape;
        findViewById(R.id.live_controls).setVisibility(visible ? VISIBLE : GONE);
        // A null style falls back to normal.
        setStyle(style == null ? WindowStyle.NORMAL : style);
    }

    private void setStyle(WindowStyle style) {
        this.style = style;
        // The zoom text names the style a tap switches to: while large, it shows the normal label.
        zoomView.setText(style == WindowStyle.LARGE ? R.string.live_window_normal : R.string.live_window_large);
    }

    /** Width and height of the video frame; landscape swaps them. */
    public void setSize(int width, int height) {
        LayoutParams params = (LayoutParams) videoFrame.getLayoutParams();
        // Example: 160 by 90 in landscape gives a frame 90 wide and 160 tall.
        params.width = landscape ? height : width;
        params.height = landscape ? width : height;
        videoFrame.setLayoutParams(params);
    }

    /** The room the window plays: its source and key, and the invite mark when the page asked for it. */
    public void setRoom(String showInvite, String source, String sourceKey) {
        ((TextView) findViewById(R.id.live_room)).setText(getContext().getString(R.string.live_window_room, source, sourceKey));
        // Only "1" or "true" shows the invite mark; null or any other text hides it.
        findViewById(R.id.live_invite).setVisibility("1".equals(showInvite) || "true".equals(showInvite) ? VISIBLE : GONE);
    }

    public void setListener(LiveListener listener) {
        this.listener = listener;
    }
}
