/*
 * Checks that picking a limit on the note-limit screen posts it through a DataLoader. Once the
 * setNoteLimit reply is read, the screen finishes with RESULT_OK and the limit in its result. The
 * test signs in as u1 with puid p1, and that puid goes into the request.
 */
package com.elnoren.mobile.main.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class SetNoteLimitActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void postsThePickedLimitAndReturnsIt() throws Exception {
        backend.answer("apis/setting/setNoteLimit", "{\"result\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNoteLimitActivity.class)
                .putExtra("defaultLimit", 0);
        SetNoteLimitActivity activity = Robolectric.buildActivity(SetNoteLimitActivity.class, intent).setup().get();
        // With defaultLimit 0 the right button starts disabled, and only a pick enables it.
        assertFalse(activity.rightButton.isEnabled());

        // timeViews[2] stands for 30, the limitTime that is sent and returned below.
        activity.timeViews[2].performClick();
        assertTrue(activity.rightButton.isEnabled());
        activity.rightButton.performClick();

        DataLoader loader = (DataLoader) activity.loaderManager.<com.gartetor.loader.Result>getLoader(SetNoteLimitActivity.LOADER_ID);
        // The loader is found by LOADER_ID. Its apiUrl argument carries puid=p1 and limitTime=30
        // as query parameters.
        assertEquals("http://notes.example/apis/setting/setNoteLimit?puid=p1&limitTime=30", loader.args.getString("apiUrl"));

        // Polls up to 250 times with 10 ms sleeps, about 2.5 s in all, idling the main looper each
        // time so the loader's result reaches the activity. The loop stops early once the activity
        // is finishing.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(30, shadow.getResultIntent().getIntExtra("setLimitTime", -1));
    }
}
