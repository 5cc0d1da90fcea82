/*
 * Opens the live screen from LiveTestActivity and checks its title, its host's name taken from the
 * contact list, and that the back button closes it. A second test shows that an unparsable
 * "liveParam" extra finishes the screen during create. The friends list is static, so it is
 * cleared after each test.
 */
package com.elnoren.mobile.kslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.study.contacts.ContactPersonInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KSLiveActivityTest {
    @After
    public void clearFriends() {
        ContactManager.friends.clear();
    }

    @Test
    public void theTestScreenOpensTheLiveWithItsHostAndTitle() {
        ContactPersonInfo host = new ContactPersonInfo();
        host.setUid("22329826");
        host.name = "Ada";
        // The host's name on the live screen is expected to come from this contact, matched by
        // uid.
        ContactManager.friends.add(host);

        LiveTestActivity test = Robolectric.buildActivity(LiveTestActivity.class).setup().get();
        test.findViewById(R.id.btn_start_live).performClick();
        // The live screen is built from the very intent the test screen started.
        Intent intent = shadowOf(test).getNextStartedActivity();

        KSLiveActivity live = Robolectric.buildActivity(KSLiveActivity.class, intent).setup().get();
        assertEquals("直播", ((TextView) live.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Ada", ((TextView) live.findViewById(R.id.live_host)).getText().toString());

        // The left title button closes the screen.
        live.findViewById(R.id.btnLeft).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void malformedLiveParametersCloseTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KSLiveActivity.class)
                .putExtra("liveParam", "{not json");
        KSLiveActivity live = Robolectric.buildActivity(KSLiveActivity.class, intent).create().get();
        assertTrue(live.isFinishing());
    }
}
