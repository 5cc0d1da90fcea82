/*
 * Signs in, grants fine location and gives the GPS provider a last known fix, so the face-to-face
 * group screen has a place to search from. Four taps on its keyboard enter "1234", which matches
 * the code in the group answer, and the screen then loads two members. Joining must finish the
 * activity with RESULT_OK and open ChattingActivity for the returned dataKey. It must also leave a
 * CMD message addressed to that dataKey in the chat manager's sent list.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.elnoren.study.account.AccountManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class FaceToFaceCreateGroupActivityTest {
    /**
     * One body serves both the search and the members paths. Its code "1234" matches the typed
     * digits, and its userList holds the two members counted below.
     */
    private static final String GROUP = "{\"result\":1,\"data\":{\"id\":\"fg1\",\"code\":\"1234\",\"dataKey\":\"im42\","
            + "\"datatype\":1,\"userCount\":2,\"userList\":[{\"uid\":\"7\",\"name\":\"Li Lei\"},{\"uid\":\"8\",\"name\":\"Han Mei\"}]}}";

    @Rule
    public Backend backend = new Backend();

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void theSameDigitsNearbyFindTheGroupAndJoiningOpensItsChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"7\"}").commit();
        AccountManager.getInstance().setPending(true);
        // Permission, provider and last known location are all set before the activity is built,
        // so they are already in place when setup() runs its lifecycle.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        backend.answer("apis/facegroup/search", GROUP);
        backend.answer("apis/facegroup/members", GROUP);
        backend.answer("apis/facegroup/join", "{\"result\":1,\"data\":{\"dataKey\":\"im42\"}}");

        final FaceToFaceCreateGroupActivity activity = Robolectric.buildActivity(FaceToFaceCreateGroupActivity.class).setup().get();
        // The first four children of the keyboard are clicked in order. The assertion that follows
        // shows they enter "1234".
        for (int key = 0; key < 4; key++) {
            activity.keyboard.getChildAt(key).performClick();
        }
        assertEquals("1234", activity.inputView.getInputText());
        // waitFor polls until the adapter exists and holds both members, because the lookup
        // finishes after the clicks return.
        Backend.waitFor(() -> activity.adapter != null && activity.adapter.getItemCount() == 2);
        assertEquals("Han Mei", activity.members.get(1).getName());

        activity.joinButton.performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im42", chat.getStringExtra("imGroupName"));
        List<EMMessage> sent = EMClient.getInstance().chatManager().sent;
        // Earlier messages may already be in the list, so the last one sent is the one checked.
        EMMessage told = sent.get(sent.size() - 1);
        assertEquals(EMMessage.Type.CMD, told.getType());
        assertEquals("im42", told.getTo());
    }
}
