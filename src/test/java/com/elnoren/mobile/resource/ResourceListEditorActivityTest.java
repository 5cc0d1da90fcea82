package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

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

    @Test
    public void selectedResourcesAreDeletedFromTheFolder() throws Exception {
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
        SubjectResourceDao.getInstance(context).replaceAll("u1", Arrays.asList(
                resource(Resource.FOLDER_CATA, "f1", -1, "{\"cfid\":10,\"folderName\":\"Physics\"}"),
                resource("100000001", "r1", 10, null), resource("100000001", "r2", 10, null)));
        backend.answer("apis/resource/delete", "{\"result\":1}");

        Intent intent = new Intent(context, ResourceListEditorActivity.class).putExtra(ResourceListEditorActivity.FOLDER_KEY, "f1");
        ResourceListEditorActivity screen = Robolectric.buildActivity(ResourceListEditorActivity.class, intent).setup().get();
        assertEquals(2, screen.adapter.getItemCount());
        screen.toolbar.getLeftAction2().performClick();
        assertEquals(2, screen.selectedResources.size());
        screen.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return screen.resources.isEmpty();
        });
        String posted = backend.standIn.posted.toString();
        assertTrue(posted, posted.contains("uid=u1") && posted.contains("r1") && posted.contains("r2"));
        assertEquals(null, SubjectResourceDao.getInstance(context).find("u1", "100000001", "r1"));
    }
}
