package com.elnoren.mobile.fanya.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.ClassTaskItem;
import com.elnoren.mobile.fanya.TaskGroup;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.mobile.task.TaskDataManager;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class TaskAndClassListTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void editTaskShowsTheTaskGroupsKept() {
        TaskGroup group = new TaskGroup();
        group.name = "Week 1";
        ClassTaskItem item = new ClassTaskItem();
        item.setItemType(ClassTaskItem.ITEM_TYPE_TASK_GROUP);
        item.setTaskGroup(group);
        // The task map is replaced before the activity is built, so the screen reads only the one
        // task-group item added on the next line.
        TaskDataManager.getInstance(RuntimeEnvironment.getApplication()).setTaskMap(new java.util.HashMap<>());
        TaskDataManager.getInstance(RuntimeEnvironment.getApplication()).getTaskMap().get(TaskDataManager.KEY_FIRST_LIST).add(item);
        EditTaskActivity activity = Robolectric.buildActivity(EditTaskActivity.class).setup().get();
        // Child 1 of the flipper is expected once the list holds a task-group item.
        assertEquals(1, activity.taskFlipper.getDisplayedChild());
        assertEquals("Week 1", activity.taskGroupFragment.adapter.getItem(0));
        assertEquals(true, activity.taskGroupFragment.editable);
        // The right button moves the group fragment from editable to editing.
        activity.rightButton.performClick();
        assertEquals(true, activity.taskGroupFragment.editing);
    }

    @Test
    public void teachClassListShowsTheCourseClasses() throws Exception {
        // The account is saved before the screen is built, so the class request runs for uid 9.
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"9\",\"puid\":\"9\"}", Account.class));
        // Two classes nest under data[0].clazz.data, and Class B is expected at index 1.
        backend.answer("gas/course", "{\"data\":[{\"clazz\":{\"data\":[{\"id\":\"k1\",\"name\":\"Class A\"},{\"id\":\"k2\",\"name\":\"Class B\"}]}}]}");
        Course course = new Course();
        course.id = "c1";
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachClazzListActivity.class).putExtra("args", args);
        TeachClazzListActivity activity = Robolectric.buildActivity(TeachClazzListActivity.class, intent).setup().get();
        final ClazzListFragment page = (ClazzListFragment) activity.getSupportFragmentManager().findFragmentById(com.elnoren.mobile.R.id.flContainer);
        // The finally block runs even when the wait times out, so this account is never left in
        // place for later tests.
        try {
            // The list fills only after the stubbed answer comes back, so the test polls instead
            // of asserting at once.
            Backend.waitFor(() -> page.classes.size() == 2);
            assertEquals("Class B", page.getListAdapter().getItem(1));
        } finally {
            // The next test reads the account its own preferences hold.
            AccountManager.getInstance().setPending(true);
        }
    }
}
