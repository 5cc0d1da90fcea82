/*
 * Robolectric tests for the task-editing screen and the teacher's class list. The first test puts
 * one task group into the shared TaskDataManager's first list and then launches the edit screen.
 * The network tests save a signed-in account and serve class data, either through the Backend rule
 * or through a local HTTP server. They open course c1's class list via openClassList and poll
 * until the fragment holds two classes. Each network test calls setPending(true) in its finally
 * block, so account state does not carry over to the next test.
 */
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

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.mobile.task.TaskDataManager;
import app.course.repository.CourseRepository;
import lib.app.core.net.Backend;
import lib.app.core.net.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class TaskAndClassListTest {
    /**
     * The rule serves canned response bodies for request paths registered with answer(...), and
     * its waitFor blocks until the given condition holds.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void editTaskShowsTheTaskGroupsKept() {
        TaskGroup group = new TaskGroup();
        group.name = "Week 1";
        ClassTaskItem item = new ClassTaskItem();
        item.setItemType(ClassTaskItem.ITEM_TYPE_TASK_GROUP);
        item.setTaskGroup(group);
        // The map is reset before the item is added, so the edit screen starts from exactly one
        // entry in the KEY_FIRST_LIST list: the "Week 1" group.
        TaskDataManager.getInstance(RuntimeEnvironment.getApplication()).setTaskMap(new java.util.HashMap<>());
        TaskDataManager.getInstance(RuntimeEnvironment.getApplication()).getTaskMap().get(TaskDataManager.KEY_FIRST_LIST).add(item);
        EditTaskActivity activity = Robolectric.buildActivity(EditTaskActivity.class).setup().get();
        // With a group item in the first list, the flipper is expected on child index 1, and the
        // group's name is the adapter's first item.
        assertEquals(1, activity.taskFlipper.getDisplayedChild());
        assertEquals("Week 1", activity.taskGroupFragment.adapter.getItem(0));
        assertEquals(true, activity.taskGroupFragment.editable);
        // The group fragment starts editable but not editing; the right button is what switches it
        // into editing.
        activity.rightButton.performClick();
        assertEquals(true, activity.taskGroupFragment.editing);
    }

    @Test
    public void teachClassListShowsTheCourseClasses() throws Exception {
        // Gson builds an Account with uid and puid "9" from inline JSON, and saving it makes
        // requests run for a signed-in user.
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"9\",\"puid\":\"9\"}", Account.class));
        // CLASSES nests the classes under data[0].clazz.data, holding two entries in the order k1,
        // k2.
        backend.answer("gas/course", CLASSES);
        final ClazzListFragment page = openClassList();
        try {
            // The class list loads asynchronously, so the test waits for two classes; index 1 is
            // "Class B" because CLASSES lists it second.
            Backend.waitFor(() -> page.classes.size() == 2);
            assertEquals("Class B", page.getListAdapter().getItem(1));
        } finally {
            // The next test reads the account its own preferences hold.
            AccountManager.getInstance().setPending(true);
        }
    }

    @Test
    public void theClassListAskedAgainAfterAnExpiredSessionReachesThePage() throws Exception {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"9\",\"puid\":\"9\"}", Account.class));
        final AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system choose a free loopback port, read back below through
        // getAddress().getPort(); the backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The first answer says the session has expired.
            boolean expired = asked.getAndIncrement() == 0;
            byte[] body = (expired ? "{}" : CLASSES).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(expired ? 401 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // HOST_SETTING points the app's HTTP client at this server's port, so the expired answer
        // and the retry both go through the handler above.
        System.setProperty(HttpClient.HOST_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            final ClazzListFragment page = openClassList();
            Backend.waitFor(() -> page.classes.size() == 2);
            // A count of exactly 2 means one expired request plus one repeated request, with the
            // page still ending up with both classes.
            assertEquals(2, asked.get());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges; setPending follows
            // even if an assertion failed.
            server.stop(0);
            AccountManager.getInstance().setPending(true);
        }
    }

    @Test
    public void aCloudVideoThatFailsToLoadStillAnswersTheCaller() throws Exception {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"9\",\"puid\":\"9\"}", Account.class));
        // A one-element array lets the lambda set a flag, since a lambda cannot assign to a
        // captured local variable.
        final boolean[] answered = {false};
        try {
            // The observer flips the flag on any emitted value, so the test passes as long as
            // loadCloudMedia delivers some answer for "o1", whatever its content.
            CourseRepository.getInstance(RuntimeEnvironment.getApplication()).loadCloudMedia("o1")
                    .observeForever(media -> answered[0] = true);
            Backend.waitFor(() -> answered[0]);
        } finally {
            AccountManager.getInstance().setPending(true);
        }
    }

    /**
     * Two classes, k1 "Class A" and k2 "Class B", wrapped as data[0].clazz.data.
     */
    private static final String CLASSES = "{\"data\":[{\"clazz\":{\"data\":[{\"id\":\"k1\",\"name\":\"Class A\"},{\"id\":\"k2\",\"name\":\"Class B\"}]}}]}";

    /** Opens the class list of course c1 and gives its page. */
    private ClazzListFragment openClassList() {
        // The course goes into a Bundle under "course", and that bundle goes in as the "args"
        // extra. setup() runs the activity through create, start and resume before the fragment in
        // flContainer is looked up and cast to ClazzListFragment.
        Course course = new Course();
        course.id = "c1";
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachClazzListActivity.class).putExtra("args", args);
        TeachClazzListActivity activity = Robolectric.buildActivity(TeachClazzListActivity.class, intent).setup().get();
        return (ClazzListFragment) activity.getSupportFragmentManager().findFragmentById(com.elnoren.mobile.R.id.flContainer);
    }
}
