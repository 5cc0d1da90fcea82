/*
 * Robolectric tests for the freeze screen. @Before writes an account JSON into the "account"
 * preferences and marks AccountManager pending, and @After marks it pending again. Without an
 * "args" extra the screen closes during setup. With a target uid, the right button only enables
 * once a report type and a picture are chosen. Clicking it posts a multipart request and finishes
 * the screen with a result bundle.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.elnoren.study.account.AccountManager;
import com.gartetor.common.AlbumItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class FreezePersonActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // commit() writes synchronously, so the account is stored before setPending(true) runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"7\",\"puid\":\"70\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void reset() {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void withoutTheUserItClosesAtOnce() {
        // No "args" extra, so the screen must already be finishing when setup returns.
        assertTrue(Robolectric.buildActivity(FreezePersonActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aReasonAndAPictureAreSentAndTheScreenClosesFrozen() throws Exception {
        backend.answer("apis/user/freeze", "{\"result\":1,\"msg\":\"Frozen\"}");
        Bundle args = new Bundle();
        args.putString("uid", "42");
        args.putString("puid", "420");
        final FreezePersonActivity activity = Robolectric.buildActivity(FreezePersonActivity.class,
                new Intent().putExtra("args", args)).setup().get();
        // Sending stays disabled until both a report type and at least one picture are chosen.
        assertFalse(activity.rightButton.isEnabled());

        // Report type index 2 is the one sent as "Advertising", as the assertion on the request
        // body checks.
        activity.reportTypeViews[2].performClick();
        pickPictures(activity, "proof.png");
        assertTrue(activity.rightButton.isEnabled());

        activity.rightButton.performClick();
        // The post completes asynchronously, so the test waits until the screen finishes.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String sent = backend.standIn.posted.get(0);
        assertTrue(sent.contains("mobile.example/apis/user/freeze"));
        // The fpuid form field must carry the target's puid, 420.
        assertTrue(sent.contains("name=\"fpuid\"") && sent.contains("420"));
        assertTrue(sent.contains("Advertising"));
        assertTrue(sent.contains("name=\"files\""));
        // The result intent's "args" bundle must hold freezeResultu set to true.
        assertTrue(shadowOf(activity).getResultIntent().getBundleExtra("args").getBoolean("freezeResultu"));
    }

    @Test
    public void everyPickedPictureIsSent() throws Exception {
        backend.answer("apis/user/freeze", "{\"result\":1}");
        Bundle args = new Bundle();
        // Only a uid is given this time, yet the request is still expected to go out.
        args.putString("uid", "42");
        final FreezePersonActivity activity = Robolectric.buildActivity(FreezePersonActivity.class,
                new Intent().putExtra("args", args)).setup().get();
        activity.reportTypeViews[2].performClick();
        pickPictures(activity, "one.png", "two.png");

        activity.rightButton.performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Two "name=\"files\"" markers followed by more content split the body into 3 pieces; 3 -
        // 1 = 2, one part per picture.
        assertEquals(2, backend.standIn.posted.get(0).split("name=\"files\"").length - 1);
    }

    /** Answers the screen's album with pictures of the names given, written to its files folder. */
    private static void pickPictures(FreezePersonActivity activity, String... names) throws Exception {
        ArrayList<AlbumItem> picked = new ArrayList<>();
        for (String name : names) {
            // Each picture is a real 40x30 PNG written under the screen's files folder, so it can
            // be read back from its path.
            File picture = new File(activity.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AlbumItem item = new AlbumItem();
            item.setMediaPath(picture.getPath());
            picked.add(item);
        }
        // The album result is delivered directly with the album request code, with the items under
        // "selectedBmp".
        activity.onActivityResult(FreezePersonActivity.REQUEST_CODE_ALBUM, Activity.RESULT_OK,
                new Intent().putExtra("selectedBmp", picked));
    }
}
