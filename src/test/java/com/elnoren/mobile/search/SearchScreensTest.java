/*
 * Covers five search screens that share a tvSend text field and an etContent view. Some filter a
 * list handed in through the intent, others a list loaded from the backend, the course resource
 * store or a sticky EventBus event. Each test types into tvSend, sometimes applies it with a click
 * or the search action, and checks the filtered rows. Where a row is picked it checks the result
 * intent, or for the notice screen the confirm button label. The list and row helpers measure and
 * lay out the lists at fixed sizes so row views exist to read and click.
 */
package com.elnoren.mobile.search;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.course.ui.MyCourseSearchActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.CourseParams;
import com.elnoren.fanya.aphone.ui.course.ClazzSearchActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.fanya.ui.CourseClassWindowSearchActivity;
import com.elnoren.mobile.fanya.view.ClazzItem;

import java.util.ArrayList;

import lib.app.core.net.Backend;

import android.view.inputmethod.EditorInfo;

import com.elnoren.fanya.aphone.ui.course.KnowLedgeSearchActivity;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.fanya.ui.NoticePersonSearchActivity;
import com.elnoren.study.contacts.ContactPersonInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resource.db.CourseResourceDao;
import shared.app.mobile.course.ui.ClazzEvent;
import shared.app.mobile.course.ui.CourseFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Takes the ListFragment in R.id.container and lays its ListView out at exactly 1000 by 2000.
     * getChildAt and performItemClick need laid-out children, so it is called again after each
     * filter.
     */
    static ListView list(android.support.v4.app.FragmentActivity activity) {
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static ClazzItem item(String id, String title) {
        ClazzItem item = new ClazzItem();
        item.setItemId(id);
        item.setTitle(title);
        return item;
    }

    @Test
    public void classWindowSearchFindsAHandedInClassAndGivesItBack() {
        ArrayList<ClazzItem> items = new ArrayList<>();
        items.add(item("k1", "Morning class"));
        items.add(item("k2", "Evening class"));
        // The classes to search are handed in under classInfos; no backend is involved.
        Intent intent = new Intent().putParcelableArrayListExtra("classInfos", items);
        CourseClassWindowSearchActivity activity = Robolectric.buildActivity(CourseClassWindowSearchActivity.class, intent).setup().get();
        assertEquals(2, list(activity).getCount());
        // Text is typed into tvSend and the click on etContent that follows applies it.
        activity.tvSend.setText("Even");
        activity.etContent.performClick();
        ListView list = list(activity);
        // "Even" matches only "Evening class".
        assertEquals(1, list.getCount());
        // Picking the single row returns it under selectClass, checked here by its id k2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertEquals("k2", ((ClazzItem) org.robolectric.Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("selectClass")).getItemId());
    }

    @Test
    public void clazzSearchFiltersTheCoursesClassesAsTheTextChanges() throws Exception {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"9\",\"puid\":\"9\"}", Account.class));
        // One course whose clazz data holds two classes, k1 and k2.
        backend.answer("gas/course", "{\"data\":[{\"clazz\":{\"data\":[{\"id\":\"k1\",\"name\":\"Class A\"},{\"id\":\"k2\",\"name\":\"Class B\"}]}}]}");
        CourseParams params = new CourseParams();
        params.courseId = "c1";
        ClazzSearchActivity activity = Robolectric.buildActivity(ClazzSearchActivity.class,
                new Intent().putExtra("params", params)).setup().get();
        // Polls until the course from the gas/course answer has filled the class list.
        Backend.waitFor(() -> !activity.fragment.course.clazzList.isEmpty());
        activity.tvSend.setText("b");
        // Lower-case "b" matches "Class B" only. No click is made, so the filter is applied as the
        // text changes; the test polls until one row is shown.
        Backend.waitFor(() -> activity.fragment.shown.size() == 1);
        assertEquals("Class B", ((TextView) list(activity).getChildAt(0)).getText().toString());
    }
    /**
     * Lays out a RecyclerView and reads the row at a position; the row's item view is itself the
     * TextView.
     */
    static String row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void myCourseSearchNarrowsTheCoursesAsTheTextChanges() {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"8\",\"puid\":\"8\"}", Account.class));
        for (String name : new String[]{"Physics", "Chemistry"}) {
            Resource resource = new Resource();
            resource.setOwner("8");
            // Two resources owned by user 8 with this cataid are stored; the screen lists them as
            // courses, with the name taken from the JSON content.
            resource.setCataid("100000002");
            resource.setKey(name);
            resource.setContent("{\"id\":\"" + name + "\",\"name\":\"" + name + "\"}");
            CourseResourceDao.getInstance(RuntimeEnvironment.getApplication()).insert(resource);
        }
        MyCourseSearchActivity activity = Robolectric.buildActivity(MyCourseSearchActivity.class).setup().get();
        CourseFragment fragment = (CourseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Both stored courses are listed before any text is typed.
        assertEquals(2, fragment.listView.getAdapter().getItemCount());
        // "chem" narrows the list to Chemistry at once, with no click, and the case of the text
        // does not matter.
        activity.tvSend.setText("chem");
        assertEquals(1, fragment.listView.getAdapter().getItemCount());
        assertEquals("Chemistry", row(fragment.listView, 0));
        // Once text is typed the etContent view is hidden.
        assertEquals(View.GONE, activity.etContent.getVisibility());
    }

    @Test
    public void knowledgeSearchFindsAChapterOfThePostedCourseAndGivesItBack() {
        Course course = new Course();
        for (String name : new String[]{"Motion", "Energy"}) {
            Knowledge knowledge = new Knowledge();
            knowledge.name = name;
            course.chapterList.add(knowledge);
        }
        // The course is posted as a sticky event before the activity is built, so EventBus hands
        // it over when the screen registers.
        EventBus.getDefault().postSticky(new ClazzEvent(course));
        KnowLedgeSearchActivity activity = Robolectric.buildActivity(KnowLedgeSearchActivity.class).setup().get();
        activity.tvSend.setText("Ener");
        // The search is applied through the keyboard search action rather than a click.
        activity.tvSend.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Removing the sticky events keeps this course from reaching later tests that use the
        // default bus.
        EventBus.getDefault().removeAllStickyEvents();
        ListView list = list(activity);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The chosen chapter comes back as a Serializable under knowledge.
        assertEquals("Energy", ((Knowledge) org.robolectric.Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("knowledge")).name);
    }

    @Test
    public void noticePersonSearchPicksCoursePeopleAndCountsThemOnTheConfirmButton() throws Exception {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"9\",\"puid\":\"9\"}", Account.class));
        backend.answer("apis/course/persons", "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"1\",\"name\":\"Ann\"},{\"uid\":\"2\",\"name\":\"Bob\"}]}}");
        // The screen opens in choice mode with from set to 1 and an empty list of already selected
        // people.
        Intent intent = new Intent().putExtra("choiceMode", true).putExtra("from", 1)
                .putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>());
        NoticePersonSearchActivity activity = Robolectric.buildActivity(NoticePersonSearchActivity.class, intent).setup().get();
        // Polls until both people from the answer are loaded.
        Backend.waitFor(() -> activity.selectedFragment.persons.size() == 2);
        activity.tvSend.setText("bo");
        activity.etContent.performClick();
        // "bo" matches Bob only.
        assertEquals(1, activity.selectedFragment.shown.size());
        // A null view is enough for the click; position 0 of the filtered list is Bob.
        activity.selectedFragment.listView.performItemClick(null, 0, 0);
        // The confirm label carries the selected count in brackets, one after picking Bob.
        assertEquals("确定(1)", activity.confirmButton.getText().toString());
        activity.confirmButton.performClick();
        ArrayList<ContactPersonInfo> picked = org.robolectric.Shadows.shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems");
        // The result carries the picked people under selectedItems; Bob's uid is 2.
        assertEquals("2", picked.get(0).getUid());
    }
}
