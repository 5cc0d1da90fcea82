/*
 * Tests OpenLiveActivity's overlay handling. Without the draw-over-apps permission, its dialog
 * sends the user to the system settings page and closes. With the permission, the dialog's confirm
 * shows the shared float window for the room named by the intent, and its close button takes the
 * window down.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import app.live.LiveWindowPopup;
import app.study.mobile.live.LiveHelper;
import com.elnoren.mobile.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenLiveActivityTest {
    @Test
    public void openingAsksForTheOverlayPermissionAndCloses() {
        // With no overlay permission, the opening dialog asks for it.
        ShadowSettings.setCanDrawOverlays(false);
        OpenLiveActivity activity = Robolectric.buildActivity(OpenLiveActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted work run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent opens the system page for granting overlay permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withThePermissionTheFloatWindowShowsThePagesRoomUntilClosed() {
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenLiveActivity.class)
                .putExtra("showInvite", "1").putExtra("source", "course").putExtra("sourceKey", "k42");
        OpenLiveActivity activity = Robolectric.buildActivity(OpenLiveActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // The window is held in a static field, so it is reachable after the activity finishes.
        LiveWindowPopup window = LiveHelper.floatWindow;
        assertTrue(window.popupWindow.isShowing());
        assertEquals("Live room course k42", ((TextView) window.contentView.findViewById(R.id.live_room)).getText().toString());
        assertEquals(View.VISIBLE, window.contentView.findViewById(R.id.live_invite).getVisibility());
        window.contentView.findViewById(R.id.live_close).performClick();
        // Closing drops the popup, which leaves the field null.
        assertEquals(null, window.popupWindow);
    }
}
