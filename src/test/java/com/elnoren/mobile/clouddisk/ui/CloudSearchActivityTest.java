/*
 * Checks that confirming a one-folder selection in CloudSearchActivity shares that folder before
 * the activity finishes. The Backend rule answers the share-create request with share id s3. A
 * DataSelector made from the launch intent holds the chosen folder, which the activity sees when
 * built from that intent. After the screen finishes, the test reads the posted request and the
 * share info now on the selected item.
 */
package com.elnoren.mobile.clouddisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.library.data.DataSelector;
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

import java.util.Collections;

/** Picking from a cloud disk search: chosen folders are shared first, then the picking ends. */
@RunWith(RobolectricTestRunner.class)
public class CloudSearchActivityTest {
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

    @Test
    public void aChosenFolderIsSharedAndThePickingEnds() throws Exception {
        backend.answer("pan/share/create", "{\"result\":true,\"data\":{\"shareid\":\"s3\"}}");
        // The selector is made from this intent and filled before the activity is built with it,
        // so the screen starts with one item already selected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSearchActivity.class)
                .putExtra("editMode", 1).putExtra("comeFrom", 20497);
        DataSelector<Object> selector = DataSelector.from(intent, Object.class);
        CloudDiskFile1 folder = new CloudDiskFile1();
        folder.resid = "r7";
        selector.setSelected(Collections.<Object>singletonList(folder), null);
        CloudSearchActivity screen = Robolectric.buildActivity(CloudSearchActivity.class, intent).setup().get();
        TextView confirm = screen.findViewById(R.id.tv_search_button);
        // The confirm label ends with the selected count in parentheses, here (1).
        assertEquals("确定(1)", confirm.getText().toString());
        confirm.performClick();
        // Polls until the share answer is handled and the activity is finishing.
        Backend.waitFor(screen::isFinishing);
        String posted = backend.standIn.posted.toString();
        // The request body must name the folder's resid r7 and the app share type together.
        assertTrue(posted, posted.contains("resids=r7&shareType=SHARE_APP"));
        // The selected item now carries the share id s3 taken from the answer.
        assertEquals("s3", ((CloudDiskFile1) selector.getSelected().get(0)).getShareInfo().getShareid());
    }
}
