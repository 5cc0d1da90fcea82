/*
 * Exercises the batch editor for one folder's resources. open() resets the click throttle and the
 * storage singletons, signs in u1, stores two folders plus two resources whose cfid matches
 * Physics, then opens the editor on folder key f1. One test selects every row and deletes them
 * through a confirm dialog. The other selects one row, moves it to Chemistry through a list dialog
 * and checks the cfid of the device row.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

import app.core.mobile.dao.BaseDao;
import core.app.feature.resource.ResourceDataManager;
import lib.app.core.net.Backend;
import resource.db.SubjectResourceDao;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Batch editing a folder's resources: all selected and deleted on the server, then gone from the folder kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class ResourceListEditorActivityTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Builds a stored row for u1 whose name is its key; cfid ties a resource to the folder whose
     * content holds the same cfid.
     */
    private static Resource resource(String cataid, String key, long cfid, String content) {
        Resource resource = new Resource();
        resource.setOwner("u1");
        resource.setCataid(cataid);
        resource.setKey(key);
        resource.setCfid(cfid);
        resource.setCataName(key);
        resource.setContent(content);
        return resource;
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    private ResourceListEditorActivity open() throws Exception {
        // The click throttle in CommonUtils keeps the last click time in a static field. Setting
        // it far in the past through reflection lets the first click pass, even right after an
        // earlier test clicked. Half of Long.MIN_VALUE keeps the current time minus it within long
        // range, where MIN_VALUE itself would overflow.
        java.lang.reflect.Field last = com.android.common.utils.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Context context = RuntimeEnvironment.getApplication();
        BaseDao.helper = null;
        SubjectResourceDao.instance = null;
        ResourceDataManager.instance = null;
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
        // f1 holds cfid 10 and both resources have cfid 10, so the editor on f1 lists two rows;
        // f2, with cfid 11, is the move target.
        SubjectResourceDao.getInstance(context).replaceAll("u1", Arrays.asList(
                resource(Resource.FOLDER_CATA, "f1", -1, "{\"cfid\":10,\"folderName\":\"Physics\"}"),
                resource(Resource.FOLDER_CATA, "f2", -1, "{\"cfid\":11,\"folderName\":\"Chemistry\"}"),
                resource("100000001", "r1", 10, null), resource("100000016", "r2", 10, "{\"title\":\"Optics video\"}")));
        Intent intent = new Intent(context, ResourceListEditorActivity.class).putExtra(ResourceListEditorActivity.FOLDER_KEY, "f1");
        return Robolectric.buildActivity(ResourceListEditorActivity.class, intent).setup().get();
    }

    @Test
    public void selectedResourcesAreDeletedFromTheFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend.answer("apis/resource/delete", "{\"result\":1}");
        ResourceListEditorActivity screen = open();
        assertEquals(2, screen.adapter.getItemCount());
        // The toolbar's second left action selects every listed row, which gives two selected.
        screen.toolbar.getLeftAction2().performClick();
        assertEquals(2, screen.selectedResources.size());
        screen.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> {
            // The main looper is idled inside the wait so that UI updates posted to it run and the
            // list can empty.
            ShadowLooper.idleMainLooper();
            return screen.resources.isEmpty();
        });
        String posted = backend.standIn.posted.toString();
        // The posts must name the user and both resource keys.
        assertTrue(posted, posted.contains("uid=u1") && posted.contains("r1") && posted.contains("r2"));
        // The resource is also gone from the device store, not only from the screen.
        assertEquals(null, SubjectResourceDao.getInstance(context).find("u1", "100000001", "r1"));
    }

    /** A row names its resource as the list page does; a moved one is in the chosen folder on the device. */
    @Test
    public void aMovedResourceIsInTheChosenFolderOnTheDevice() throws Exception {
        backend.answer("apis/resource/move", "{\"result\":1}");
        ResourceListEditorActivity screen = open();
        View row = null;
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            TextView name = screen.recyclerView.getChildAt(i).findViewById(R.id.tv_name);
            // The loop keeps the row whose shown name is r2's content title, Optics video.
            row = "Optics video".equals(name.getText().toString()) ? screen.recyclerView.getChildAt(i) : row;
        }
        row.findViewById(R.id.cb_select).performClick();
        screen.findViewById(R.id.tv_move).performClick();
        // The move dialog lists folder names, and position 1 holds Chemistry.
        ListView folders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Chemistry", folders.getAdapter().getItem(1));
        // Choosing Chemistry sends its cfid, 11, with the move.
        folders.performItemClick(null, 1, 1);
        // Once r2 is moved out of f1, one resource is left in the list.
        Backend.waitFor(() -> screen.resources.size() == 1);
        assertTrue(backend.standIn.posted.toString().contains("cfid=11"));
        // The device row for r2 now carries Chemistry's cfid, 11.
        assertEquals(11, SubjectResourceDao.getInstance(screen).find("u1", "100000016", "r2").getCfid());
    }
}
