package com.elnoren.mobile.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudCopyRightResponse;
import com.elnoren.study.account.AccountManager;

import lib.app.core.net.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A cloud file's copyright page: shown to anyone, edited and saved by its owner. */
@RunWith(RobolectricTestRunner.class)
public class CloudCopyRightActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        // Signed in as puid p1, so open("p1", …) describes the user's own file and open("p2", …)
        // another user's.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    private static Intent open(String ownerPuid, boolean edit) {
        CloudCopyRightResponse.CopyRight copyRight = new CloudCopyRightResponse.CopyRight();
        copyRight.objectid = "obj-1";
        copyRight.puid = ownerPuid;
        copyRight.userInfo = new CloudCopyRightResponse.CopyRight.UserInfo();
        copyRight.userInfo.puid = ownerPuid;
        copyRight.userInfo.realname = "Ada Lee";
        return new Intent(RuntimeEnvironment.getApplication(), CloudCopyRightActivity.class)
                .putExtra("copyRight", copyRight).putExtra("edit", edit);
    }

    @Test
    public void anotherUsersFileSaysTheOwnerWroteNothing() {
        CloudCopyRightActivity screen = Robolectric.buildActivity(CloudCopyRightActivity.class, open("p2", false)).setup().get();
        assertEquals("Ada Lee", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // With no intro, another user sees the cloud_copy_right_tips text in its place.
        assertEquals(screen.getString(R.string.cloud_copy_right_tips),
                ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void anEmptyIntroIsEditedFromNothing() {
        CloudCopyRightActivity screen = Robolectric.buildActivity(CloudCopyRightActivity.class, open("p1", true)).setup().get();
        // An intro that was never set leaves the editor holding an empty string.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void theOwnerSavesNewWords() throws Exception {
        // The update is answered with success; the screen must finish after it.
        backend.answer("pan/copyright/update", "{\"result\":true,\"msg\":\"saved\"}");
        CloudCopyRightActivity screen = Robolectric.buildActivity(CloudCopyRightActivity.class, open("p1", true)).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("Free for class use");
        screen.findViewById(R.id.btnRight).performClick();
        Backend.waitFor(screen::isFinishing);
        // The typed intro is sent URL-encoded, with spaces as %20.
        assertTrue(backend.standIn.posted.toString(), backend.standIn.posted.toString().contains("intro=Free%20for%20class%20use"));
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("Free for class use", result.<CloudCopyRightResponse.CopyRight>getParcelableExtra("copyRight").getIntro());
    }

    @Test
    public void theCopyRightAnswerKeepsItsDataThroughAParcel() {
        CloudCopyRightResponse response = new CloudCopyRightResponse();
        response.data = open("p1", false).getParcelableExtra("copyRight");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(response, 0);
        // Rewinds before reading; without it the read would start after the written data.
        parcel.setDataPosition(0);
        CloudCopyRightResponse copy = parcel.readParcelable(CloudCopyRightResponse.class.getClassLoader());
        parcel.recycle();
        // The nested user info must survive the round trip, not only the top-level fields.
        assertEquals("Ada Lee", copy.getData().getUserInfo().getRealname());
    }
}
