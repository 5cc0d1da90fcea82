/*
 * Checks reordering in ClazzSortActivity. The course request returns course c1 with two classes,
 * and a move through ClazzSortAdapter swaps them. The toolbar's right action is hidden until that
 * change, and clicking it posts the new order and finishes with RESULT_OK.
 */
package com.elnoren.mobile.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import lib.app.core.net.Backend;
import lib.app.module.course.manage.adapter.ClazzSortAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClazzSortActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theClassesNewOrderIsSaved() throws Exception {
        // Saves the account with uid 7 before the activity is built.
        AccountManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
        // The classes of course c1, matching the courseid extra, are nested under clazz.data in
        // the answer.
        backend.answer("gas/course", "{\"data\":[{\"id\":\"c1\",\"name\":\"Physics\",\"clazz\":{\"data\":["
                + "{\"id\":\"a\",\"name\":\"Class A\"},{\"id\":\"b\",\"name\":\"Class B\"}]}}]}");
        backend.answer("teachingClassPhoneManage/phone/sortClazz", "{\"result\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClazzSortActivity.class).putExtra("courseid", "c1");
        final ClazzSortActivity activity = Robolectric.buildActivity(ClazzSortActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_common_record_sort);
        final ClazzSortAdapter adapter = (ClazzSortAdapter) list.getAdapter();
        Backend.waitFor(() -> adapter.getItemCount() == 2);
        CToolbar toolbar = activity.findViewById(R.id.toolbar);
        // Before any move, the save action is hidden.
        assertEquals(View.GONE, toolbar.getRightAction().getVisibility());

        // With two items, moving position 0 to 1 puts Class B first.
        adapter.onItemMove(0, 1);
        assertEquals("Class B", adapter.clazzes.get(0).name);
        assertEquals(View.VISIBLE, toolbar.getRightAction().getVisibility());
        toolbar.getRightAction().performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
        // Class ids are posted in their new order, b then a, comma-joined and encoded: b%2Ca.
        assertTrue(posted, posted.contains("courseId=c1") && posted.contains("clazzIds=b%2Ca"));
    }
}
