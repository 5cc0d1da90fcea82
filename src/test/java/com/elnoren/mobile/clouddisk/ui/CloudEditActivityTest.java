/*
 * Runs CloudEditActivity in two modes against answered paths. With no extras it creates a folder,
 * and with MODE_RENAME and a file it renames that file. submit() builds the screen, types a name,
 * taps the toolbar's right action and waits until the activity finishes. Each test then reads the
 * posted form and the activity result. Renaming "report.pdf" by typing "final" must post
 * "final.pdf", so the extension is kept.
 */
package com.elnoren.mobile.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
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

/** Making and renaming files and folders of the user's cloud disk. */
@RunWith(RobolectricTestRunner.class)
public class CloudEditActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    /**
     * Waiting for isFinishing means the request has returned and the result code and intent are
     * set before the test reads them.
     */
    private CloudEditActivity submit(Intent intent, String name) throws Exception {
        CloudEditActivity screen = Robolectric.buildActivity(CloudEditActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editFileName)).setText(name);
        screen.toolbar.getRightAction().performClick();
        Backend.waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void aNewFolderIsMadeAtTheTopAndAnswered() throws Exception {
        backend.answer("pan/folder/new", "{\"result\":true,\"data\":{\"resid\":\"r5\",\"name\":\"Slides\"}}");
        CloudEditActivity screen = submit(new Intent(RuntimeEnvironment.getApplication(), CloudEditActivity.class), "Slides");
        String posted = backend.standIn.posted.toString();
        // With no parent folder in the intent, the new folder is posted with parentId=0, right
        // after name.
        assertTrue(posted, posted.contains("name=Slides&parentId=0"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The result intent returns the created item under "editItem", carrying the resid r5 from
        // the answer.
        CloudDiskFile1 made = Shadows.shadowOf(screen).getResultIntent().getParcelableExtra("editItem");
        assertEquals("r5", made.getResid());
    }

    @Test
    public void aRenamedFileKeepsItsExtension() throws Exception {
        backend.answer("pan/file/rename", "{\"result\":true,\"data\":{\"resid\":\"r1\",\"name\":\"final.pdf\"}}");
        CloudDiskFile1 file = new CloudDiskFile1();
        // The item is a file named report.pdf. Typing "final" must post final.pdf, with the
        // extension taken from the old name.
        file.resid = "r1";
        file.name = "report.pdf";
        file.isfile = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudEditActivity.class)
                .putExtra("mode", CloudEditActivity.MODE_RENAME).putExtra("editItem", file);
        CloudEditActivity screen = submit(intent, "final");
        String posted = backend.standIn.posted.toString();
        assertTrue(posted, posted.contains("name=final.pdf&resid=r1"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }
}
