/*
 * Tests screen discovery for pushing. A screen announced by broadcast appears in
 * GroupScreenActivity's list and is passed on when picked, and a malformed typed IP is refused
 * with a toast. ScreenService turns a UDP announcement on its port into that same broadcast. find
 * is a depth-first search that returns the first view whose text matches exactly, or null.
 */
package com.elnoren.mobile.intelligentclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupScreenActivityTest {
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void grantLocation() {
        // Each test starts with fine location already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aFoundScreenIsListedAndPickedForThePush() {
        GroupScreenActivity activity = Robolectric.buildActivity(GroupScreenActivity.class).setup().get();
        // Setting the package keeps the broadcast within this app; the JSON is the screen's
        // announcement.
        activity.sendBroadcast(new Intent(GroupScreenActivity.ACTION_SCREEN_RECEIVER).setPackage(activity.getPackageName())
                .putExtra("screen_info", "{\"ip\":\"10.0.0.7\",\"pcname\":\"Room 7\",\"status\":0}"));
        // Idling delivers the broadcast to the activity's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(R.id.recycler_view);
        // A RecyclerView makes its rows only when laid out, so it is measured and laid out by
        // hand.
        root.measure(0, 0);
        root.layout(0, 0, 480, 800);

        ((View) find(root, "Room 7").getParent()).performClick();
        activity.findViewById(R.id.screen_action).performClick();
        // The push parameters ride in the started intent under PUSH_PARAMS_EXTRA.
        PushParams params = shadowOf(activity).getNextStartedActivity().getParcelableExtra(StudentShowActivity.PUSH_PARAMS_EXTRA);
        assertEquals("Room 7", params.getName());
        assertEquals("10.0.0.7", params.getIp());
    }

    @Test
    public void aTypedIpThatIsNotValidIsRefused() {
        GroupScreenActivity activity = Robolectric.buildActivity(GroupScreenActivity.class).setup().get();
        // The octet 300 is above 255, so the address is not valid and no activity starts.
        activity.headerView.<EditText>findViewById(R.id.et_ip).setText("10.0.300.1");
        activity.findViewById(R.id.screen_action).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.ic_invalid_ip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceHandsOnAScreensAnnouncement() throws Exception {
        ScreenService service = Robolectric.buildService(ScreenService.class).create().get();
        byte[] json = "{\"ip\":\"10.0.0.8\",\"pcname\":\"Room 8\"}".getBytes("UTF-8");
        // Sends up to 50 times, 100 ms apart, about five seconds in all, and stops at the first
        // recorded broadcast. UDP drops a datagram that arrives before anything listens, hence the
        // resends.
        for (int i = 0; i < 50 && shadowOf(service.getApplication()).getBroadcastIntents().isEmpty(); i++) {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.send(new DatagramPacket(json, json.length, InetAddress.getLoopbackAddress(), ScreenService.PORT));
            }
            Thread.sleep(100);
        }
        service.onDestroy();
        // The broadcast carries the packet text unchanged under "screen_info".
        Intent sent = shadowOf(service.getApplication()).getBroadcastIntents().get(0);
        assertEquals(GroupScreenActivity.ACTION_SCREEN_RECEIVER, sent.getAction());
        assertEquals(new String(json, "UTF-8"), sent.getStringExtra("screen_info"));
    }
}
