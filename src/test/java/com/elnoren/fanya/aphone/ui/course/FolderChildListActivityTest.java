/*
 * Robolectric tests for the folder list screen, which hosts a FolderFragment in R.id.frameLayout
 * and fills it from a stubbed data list answer. The helpers lay out a RecyclerView so its rows
 * exist, read a row's name, and fetch the hosted fragment. One test browses into a subfolder, one
 * checks the error toast, and one walks the teacher flow: open a picker, select a file, confirm,
 * then choose a target course in a dialog. That last flow needs a signed-in account and a course
 * resource row in the local DAO before the screen opens.
 */
package com.elnoren.fanya.aphone.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.course.resource.ui.fragment.FolderFragment;
import lib.app.core.net.Backend;
import app.core.mobile.dao.BaseDao;
import resource.db.CourseResourceDao;

@RunWith(RobolectricTestRunner.class)
public class FolderChildListActivityTest {
    /**
     * Two items, dataId 21 and 22. Their content is a JSON string nested in the JSON, hence the
     * doubled escapes. The tests treat the first as a folder, since it opens a subfolder and has
     * no selector, and the second, "notes.pdf", as a selectable file.
     */
    static final String ITEMS = "{\"result\":1,\"data\":["
            + "{\"dataId\":21,\"cataid\":\"100000017\",\"content\":\"{\\\"folderName\\\":\\\"Week 1\\\"}\"},"
            + "{\"dataId\":22,\"cataid\":\"100000001\",\"content\":\"{\\\"name\\\":\\\"notes.pdf\\\"}\"}]}";

    @Rule
    public Backend backend = new Backend();

    /**
     * A RecyclerView creates view holders only during layout, so it is measured and laid out at an
     * exact 1000 by 2000 first. Without this, findViewHolderForAdapterPosition returns null and
     * the itemView access throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The fragment the activity placed in frameLayout; each call looks it up again, so it works
     * for whichever activity is passed.
     */
    static FolderFragment page(Activity activity) {
        return (FolderFragment) ((FolderChildListActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void aStudentSeesTheFoldersChildrenAndOpensASubfolder() throws Exception {
        backend.answer("phone/data/datalist", ITEMS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderChildListActivity.class)
                .putExtra("courseId", "c1").putExtra("rootId", "0").putExtra("title", "Data");
        final FolderChildListActivity activity = Robolectric.buildActivity(FolderChildListActivity.class, intent).setup().get();
        assertEquals("Data", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The list loads in the background, so the test waits until both items have arrived before
        // reading rows.
        Backend.waitFor(() -> page(activity).resources.size() == 2);
        assertEquals("Week 1", name(page(activity).listView, 0));
        assertEquals("notes.pdf", name(page(activity).listView, 1));

        // Clicking the folder row starts the same screen for that folder: dataId 21 becomes the
        // string rootId "21", and the folder's name becomes the title.
        row(page(activity).listView, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("21", next.getStringExtra("rootId"));
        assertEquals("Week 1", next.getStringExtra("title"));
    }

    @Test
    public void anAnswerWithResultZeroShowsItsMsg() throws Exception {
        backend.answer("phone/data/datalist", "{\"result\":0,\"msg\":\"No such folder\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderChildListActivity.class).putExtra("courseId", "c1");
        Robolectric.buildActivity(FolderChildListActivity.class, intent).setup();
        // A result of 0 shows the answer's msg as a toast. The test only waits for that text and
        // asserts nothing else.
        Backend.waitFor(() -> "No such folder".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTeacherPicksFilesAndQuotesThemIntoAnotherCourse() throws Exception {
        // Signs in as uid 7, the same value set as the owner of the course resource inserted
        // below.
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
        Resource course = new Resource();
        course.setOwner("7");
        course.setCataid("100000002");
        course.setKey("c2");
        course.setContent("{\"id\":\"c2\",\"name\":\"Chemistry\"}");
        // Clears the static helper and DAO instance so getInstance builds them again for this
        // test's application before the course row is inserted.
        BaseDao.helper = null;
        CourseResourceDao.instance = null;
        CourseResourceDao.getInstance(RuntimeEnvironment.getApplication()).insert(course);
        // The teacher screen reads a different list path than the student screen, so both answers
        // are stubbed here.
        backend.answer("phone/data/courseresource/datalist", ITEMS);
        backend.answer("course/coursecopysingle", "{\"status\":true}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderChildListActivity.class)
                .putExtra("courseId", "c1").putExtra("rootId", "0").putExtra("teacher", true).putExtra("just_show", 1)
                .putExtra("show_quote_button", true).putExtra("courseName", "Physics");
        final FolderChildListActivity activity = Robolectric.buildActivity(FolderChildListActivity.class, intent).setup().get();
        // With these extras the screen hides its title bar.
        assertEquals(View.GONE, activity.titleBarView.getVisibility());
        activity.quoteButton.performClick();

        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The quote button starts the screen again as a picker. Its select mode is checked only by
        // value.
        assertEquals(36865, pick.getIntExtra("selectMode", 0));
        final FolderChildListActivity picker = Robolectric.buildActivity(FolderChildListActivity.class, pick).setup().get();
        // The picker is built from the captured intent, so it fetches the same ITEMS list.
        Backend.waitFor(() -> page(picker).resources.size() == 2);
        // The folder row shows no selector, so only the file can be picked.
        assertEquals(View.GONE, row(page(picker).listView, 0).findViewById(R.id.cb_selector).getVisibility());
        row(page(picker).listView, 1).findViewById(R.id.cb_selector).performClick();
        TextView confirm = page(picker).getView().findViewById(R.id.btn_confirm);
        // The confirm label counts the picked items: one pick gives "Confirm (1)".
        assertEquals("Confirm (1)", confirm.getText().toString());
        confirm.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // After the picker finishes with RESULT_OK, the opener's resources hold just the picked
        // item, dataId 22.
        assertEquals(1, activity.resources.size());
        assertEquals(22, activity.resources.get(0).getDataId());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView courses = dialog.findViewById(R.id.rv_course);
        // Searches from the last course down for "Chemistry" and stops at index 0. If no course
        // matches, position 0 is used and the name assertion below fails.
        int chemistry = activity.courses.size() - 1;
        while (chemistry > 0 && !"Chemistry".equals(activity.courses.get(chemistry).name)) {
            chemistry--;
        }
        assertEquals("Chemistry", name(courses, chemistry));
        row(courses, chemistry).findViewById(R.id.cb_selector).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        // Waits for the success toast after OK posts the copy request that was stubbed with status
        // true.
        Backend.waitFor(() -> "引用成功！\n可至引用课程的资料模块查看".equals(ShadowToast.getTextOfLatestToast()));
    }
}
