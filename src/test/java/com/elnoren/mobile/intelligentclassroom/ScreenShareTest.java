/*
 * Covers the screen-push flow. ConfirmScreenActivity shows a scanned screen's networks and, on
 * confirm, starts StudentShowActivity, whose capture result stores the push parameters and marks
 * screening on. A second confirm while screening starts nothing. Another test ends screening
 * through StudentShowFinishActivity's dialog. The push parameters live in a shared instance and
 * are reset after each test.
 */
package com.elnoren.mobile.intelligentclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import app.core.feature.live.PushParamsManager;
import common.core.mobile.screen.ScreenStateManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    @After
    public void resetPush() {
        PushParamsManager.getInstance(RuntimeEnvironment.getApplication()).reset();
    }

    /**
     * Builds one network entry of a scan.
     */
    private static NetInfo net(String name, String ip) {
        NetInfo info = new NetInfo();
        info.netname = name;
        info.ip = ip;
        return info;
    }

    @Test
    public void aScannedScreenIsConfirmedAndTheCapturedScreenPushedToIt() {
        ScanInfo scan = new ScanInfo();
        scan.name = "Room 101";
        scan.data = Arrays.asList(net("lab-wifi", "10.0.0.5"), net("lab-lan", "10.1.0.5"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmScreenActivity.class)
                .putExtra(ConfirmScreenActivity.SCAN_INFO_EXTRA, scan);
        ConfirmScreenActivity confirm = Robolectric.buildActivity(ConfirmScreenActivity.class, intent).setup().get();
        // The network names are shown one per line, in scan order.
        assertEquals("lab-wifi\nlab-lan", ((TextView) confirm.findViewById(R.id.network_name)).getText().toString());

        confirm.findViewById(R.id.confirm_screen).performClick();
        Intent show = shadowOf(confirm).getNextStartedActivity();
        // Only create is run, and the capture result is then handed over directly.
        StudentShowActivity student = Robolectric.buildActivity(StudentShowActivity.class, show).create().get();
        ShadowSettings.setCanDrawOverlays(true);
        // Delivers an accepted screen-capture result under the activity's own request code.
        student.onActivityResult(StudentShowActivity.SCREEN_CAPTURE_REQUEST_CODE, Activity.RESULT_OK, new Intent());

        PushParams pushed = PushParamsManager.getInstance(student).getPushParams();
        assertEquals("Room 101", pushed.getName());
        // Each network's IP is kept, in the scan's order.
        assertEquals(Arrays.asList("10.0.0.5", "10.1.0.5"), pushed.getIps());
        assertTrue(ScreenStateManager.getInstance().isScreening());
        assertTrue(student.isFinishing());

        ConfirmScreenActivity again = Robolectric.buildActivity(ConfirmScreenActivity.class, intent).setup().get();
        again.findViewById(R.id.confirm_screen).performClick();
        // With screening already on, a second confirm starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void endingTheShowStopsThePush() {
        // Screening is switched on first so there is something to end.
        ScreenStateManager.getInstance().setScreening(true);
        StudentShowFinishActivity finish = Robolectric.buildActivity(StudentShowFinishActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenStateManager.getInstance().isScreening());
        assertTrue(finish.isFinishing());
    }
}
