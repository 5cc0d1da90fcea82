/*
 * Builds a replay live window popup in a bare activity and checks that its parameters shape the
 * video frame and that its zoom and close buttons reach the listener in click order. The listener
 * records each callback as a string, so one assertion covers both the order and the style passed
 * to onZoom.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.live.LiveType;
import com.elnoren.mobile.live.WindowStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWindowPopupTest {
    @Test
    public void theReplayWindowZoomsAndClosesThroughItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveWindowParams params = new LiveWindowParams();
        params.setType(LiveType.REPLAY);
        params.setVisible(true);
        params.setStyle(WindowStyle.NORMAL);
        // The first size entry, 320, becomes the frame's layout width and the 0.5 scale becomes
        // its scaleX, as asserted below.
        params.setSize(new int[]{320, 180});
        params.setScale(0.5f);
        final List<String> events = new ArrayList<>();
        LiveWindowPopup popup = new LiveWindowPopup(activity, params, new LiveListener() {
            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onZoom(WindowStyle style) {
                events.add("zoom " + style);
            }
        });
        // The cast relies on a REPLAY window building a LiveReplayLayout as its content.
        LiveReplayLayout layout = (LiveReplayLayout) popup.contentView;
        assertEquals(320, layout.videoFrame.getLayoutParams().width);
        assertEquals(0.5f, layout.videoFrame.getScaleX(), 0f);

        popup.show();
        assertTrue(popup.popupWindow.isShowing());
        layout.findViewById(R.id.live_zoom).performClick();
        layout.findViewById(R.id.live_close).performClick();
        // Starting from NORMAL, one zoom click reports LARGE, and the close click follows it.
        assertEquals("[zoom LARGE, close]", events.toString());

        // Dismissing drops the popup window reference, so popupWindow is null afterwards.
        popup.dismiss();
        assertNull(popup.popupWindow);
    }
}
