/*
 * Robolectric tests of CreateNoticeEditorActivity sending a notice. Receivers come in as a
 * SelPersonInfo under "selPersonInfo", or for a course notice through the class-selection result.
 * A title is typed, the toolbar's right action sends, and the test waits until the activity
 * finishes. The Backend rule answers addNotice and keeps every posted request as a string, which
 * the tests search for receiver parameters. Each test signs in and is granted storage first, and
 * one test denies storage to check that receivers appear once it is granted.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.tbruyelle.rxpermissions2.RxPermissionsFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import lib.app.core.net.Backend;
import lib.app.study.notify.event.ReceiverRemovedEvent;
import lib.app.study.notify.db.NotifyHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class CreateNoticeEditorActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        NoticeTestSupport.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        NoticeTestSupport.signOut();
    }

    @Test
    public void sendsTheNoticeToItsReceiversAndKeepsThemAsRecent() throws Exception {
        // addNotice answers result 1 with id 5 and idCode c5.
        backend.answer("apis/notice/addNotice", "{\"result\":1,\"data\":{\"id\":5,\"idCode\":\"c5\"}}");
        ContactPersonInfo bob = new ContactPersonInfo();
        bob.setUid("u2");
        bob.setPuid("p2");
        bob.setName("Bob");
        SelPersonInfo receivers = new SelPersonInfo();
        List<ContactPersonInfo> persons = new ArrayList<>();
        persons.add(bob);
        receivers.setPersonList(persons, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNoticeEditorActivity.class)
                .putExtra("selPersonInfo", receivers);
        ActivityController<CreateNoticeEditorActivity> controller =
                Robolectric.buildActivity(CreateNoticeEditorActivity.class, intent).setup();
        final CreateNoticeEditorActivity activity = controller.get();
        // The receiver view shows the names of the persons passed in.
        assertEquals("Bob", activity.editorFragment.receiverView.getText().toString());

        activity.editorFragment.titleEdit.setText("Sports day");
        activity.editorFragment.contentEdit.setText("Bring your shoes");
        // past the double-tap guard of the last auto-save
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The right action is only clicked after the two-second idle, so the tap is not swallowed.
        activity.toolbar.getRightAction().performClick();

        Backend.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String posted = backend.standIn.posted.get(0);
        // The posted text is the assertion message, so a failure prints the whole request.
        assertTrue(posted, posted.startsWith("POST notice.portal.example/apis/notice/addNotice"));
        // A form encoder may write the space as %20 or +, so either one passes.
        assertTrue(posted, posted.contains("title=Sports%20day") || posted.contains("title=Sports+day"));
        // A receiver who has a puid is sent by puid under topuids.
        assertTrue(posted, posted.contains("topuids=p2"));
        // The signed-in user is u1, and the send keeps one recent-receiver entry for Bob.
        assertEquals(1, new NotifyHistoryDao(activity).queryHistories("u1", 0).size());
        // The activity is run through pause, stop and destroy so it ends its lifecycle before the
        // next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void opensWhileStorageIsAskedForAndShowsTheReceiversOnceGranted() {
        // Storage is denied before setup, so the activity opens while its RxPermissions request is
        // still open.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ContactPersonInfo bob = new ContactPersonInfo();
        bob.setUid("u2");
        bob.setName("Bob");
        SelPersonInfo receivers = new SelPersonInfo();
        receivers.setPersonList(Collections.singletonList(bob), 0);
        ActivityController<CreateNoticeEditorActivity> controller = Robolectric.buildActivity(CreateNoticeEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateNoticeEditorActivity.class)
                        .putExtra("selPersonInfo", receivers)).setup();
        CreateNoticeEditorActivity activity = controller.get();

        // Granting in the shadow application and then calling onRequestPermissionsResult on the
        // fragment tagged "RxPermissions" stands for the user answering that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ((RxPermissionsFragment) activity.getSupportFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(RxPermissionsFragment.REQUEST_CODE,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The receivers are checked only after the pause and resume that follow the grant.
        controller.pause().resume();
        assertEquals("Bob", activity.editorFragment.receiverView.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void sendsToAReceiverWithoutPuid() throws Exception {
        // A receiver without a puid is sent by uid under touids.
        String posted = send(person("u2", null, null));
        assertTrue(posted, posted.contains("touids=u2"));
    }

    @Test
    public void sendsTheTypedInAddressOfAReceiverAfterOneWithPuid() throws Exception {
        // A typed-in receiver has uid "-1" and an email, which is posted form-encoded with @ as
        // %40.
        String posted = send(person("u2", "p2", null), person("-1", null, "ann@x.example"));
        assertTrue(posted, posted.contains("ann%40x.example"));
    }

    @Test
    public void keepsEveryReceiverOfANoticeAsRecent() throws Exception {
        // Two receivers give two recent entries for u1.
        send(person("u2", "p2", null), person("u3", "p3", null));
        assertEquals(2, new NotifyHistoryDao(RuntimeEnvironment.getApplication()).queryHistories("u1", 0).size());
    }

    @Test
    public void leavesARemovedStudentOutOfTheClassMission() throws Exception {
        ContactPersonInfo kept = person("u5", "p5", null);
        ContactPersonInfo removed = person("u6", "p6", null);
        kept.setClassId("k7");
        removed.setClassId("k7");
        // Both students are in class k7. The step removes u6 after the class result arrives, so
        // the class mission must list p5 and not p6.
        String mission = sendToStudents(a -> EventBus.getDefault().post(new ReceiverRemovedEvent(person("u6", "p6", null), null)), kept, removed);
        assertTrue(mission, mission.contains("p5") && !mission.contains("p6"));
    }

    private static ContactPersonInfo person(String uid, String puid, String email) {
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid(uid);
        person.setPuid(puid);
        person.setEmail(email);
        // The name is set to the uid, so each receiver is shown under its uid.
        person.setName(uid);
        return person;
    }

    /** Sends a notice to the persons given and answers what it posted first. */
    private String send(ContactPersonInfo... persons) throws Exception {
        SelPersonInfo receivers = new SelPersonInfo();
        receivers.setPersonList(Arrays.asList(persons), 0);
        // The step does nothing, and the first post is the addNotice request.
        return send(new Intent().putExtra("selPersonInfo", receivers), a -> { }).get(0);
    }

    /** Sends a class's notice to the students given, once the step has run; answers the class mission posted. */
    private String sendToStudents(Consumer<CreateNoticeEditorActivity> step, ContactPersonInfo... students) throws Exception {
        Bundle args = new Bundle();
        // FROM_DEFAULT with courseid c1 makes a course notice whose students come from the
        // REQ_SELECT_CLAZZ result given in the step.
        args.putInt("mFrom", CreateNoticeEditorActivity.FROM_DEFAULT);
        args.putString("courseid", "c1");
        List<String> posted = send(new Intent().putExtra("args", args), a -> {
            a.onActivityResult(CreateNoticeEditorActivity.REQ_SELECT_CLAZZ, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("selectedItems", new ArrayList<>(Arrays.asList(students))));
            step.accept(a);
        });
        // The class mission is posted after addNotice, so this waits until both requests are kept
        // and returns the second.
        Backend.waitFor(() -> posted.size() == 2);
        return posted.get(1);
    }

    /**
     * The steps run in this order: answer addNotice, build, run the step, type the title, idle two
     * seconds, send, wait for finishing, then tear down. It returns the live posted list, which
     * can still grow after it returns.
     */
    private List<String> send(Intent intent, Consumer<CreateNoticeEditorActivity> step) throws Exception {
        backend.answer("apis/notice/addNotice", "{\"result\":1,\"data\":{\"id\":5,\"idCode\":\"c5\"}}");
        ActivityController<CreateNoticeEditorActivity> controller = Robolectric.buildActivity(CreateNoticeEditorActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CreateNoticeEditorActivity.class)).setup();
        final CreateNoticeEditorActivity activity = controller.get();
        step.accept(activity);
        activity.editorFragment.titleEdit.setText("Sports day");
        // This is the same two-second idle the first test uses before tapping send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.toolbar.getRightAction().performClick();
        Backend.waitFor(() -> activity.isFinishing());
        controller.pause().stop().destroy();
        return backend.standIn.posted;
    }
}
