/*
 * Covers the two ways VideoSelectActivity ends: with a video picked in the folders, or after
 * storage access is refused. open() starts the screen with compress set to false. When
 * WRITE_EXTERNAL_STORAGE is granted, the footer starts a FragmentContainerActivity hosting
 * VideoFolderFragment for a result, and the path it returns is handed back. When it is not
 * granted, the test answers the permission request itself through the RxPermissionsFragment the
 * screen has added.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.elnoren.library.app.FragmentContainerActivity;
import com.tbruyelle.rxpermissions2.RxPermissionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shared.core.feature.note.ui.VideoFolderFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    private static VideoSelectActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity.class)
                .putExtra("compress", false);
        return Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
    }

    @Test
    public void aVideoPickedInTheFoldersIsHandedBack() {
        // Storage access is granted before the screen opens, so the footer goes straight to the
        // folder picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoSelectActivity activity = open();

        activity.footerView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(FragmentContainerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The fragment to host travels as a Serializable class under FRAGMENT_KEY.
        assertEquals(VideoFolderFragment.class, picker.intent.getSerializableExtra(FragmentContainerActivity.FRAGMENT_KEY));

        // The picker's "videoPath" must come back in the screen's own result under "video_uri",
        // and the screen must finish.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("videoPath", "/sdcard/DCIM/a.mp4"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/sdcard/DCIM/a.mp4", shadow.getResultIntent().getStringExtra("video_uri"));
    }

    @Test
    public void refusingStorageAccessMakesTheScreenSaySoAndClose() {
        VideoSelectActivity activity = open();
        // Without the grant the screen stays open while the permission request is pending.
        assertFalse(activity.isFinishing());

        RxPermissionsFragment asking = null;
        // The pending request lives in the RxPermissionsFragment attached to the activity, so the
        // loop looks for it among the support fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RxPermissionsFragment) {
                asking = (RxPermissionsFragment) fragment;
            }
        }
        // The denial is sent with the fragment's own REQUEST_CODE so that it matches the pending
        // request.
        asking.onRequestPermissionsResult(RxPermissionsFragment.REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals("Storage access is needed to choose a video", ShadowToast.getTextOfLatestToast());
    }
}
