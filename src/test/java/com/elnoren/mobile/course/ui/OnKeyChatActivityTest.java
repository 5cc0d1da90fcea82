/*
 * Checks OnKeyChatActivity making a group chat for a class. The name field starts from the class
 * name, and an empty name disables the toolbar's right action. A click with a name posts the
 * create request, finishes the activity and starts CourseChatActivity with the group id from the
 * answer.
 */
package com.elnoren.mobile.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnKeyChatActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aClassChatIsMadeAndOpened() throws Exception {
        AccountManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"7\",\"puid\":\"7\"}", Account.class));
        // The answer's groupid g1 is what the chat screen must receive.
        backend.answer("teachingClassPhoneManage/phone/create-clazz-chat", "{\"result\":1,\"data\":{\"groupid\":\"g1\"}}");
        Course course = new Course();
        course.id = "c1";
        course.name = "Physics";
        Clazz clazz = new Clazz();
        clazz.id = "k1";
        clazz.name = "Class A";
        // The class carries its course, and both objects are passed as extras.
        clazz.course = course;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnKeyChatActivity.class)
                .putExtra("course", course).putExtra("clazz", clazz);
        final OnKeyChatActivity activity = Robolectric.buildActivity(OnKeyChatActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_class_name);
        assertEquals("Class A", name.getText().toString());
        CToolbar toolbar = activity.findViewById(R.id.topBar);
        // Clearing the name disables the create action.
        name.setText("");
        assertFalse(toolbar.getRightAction().isEnabled());

        name.setText("Physics A");
        toolbar.getRightAction().performClick();
        Backend.waitFor(activity::isFinishing);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseChatActivity.class.getName(), chat.getComponent().getClassName());
        // The group id arrives in the imGroupName extra.
        assertEquals("g1", chat.getStringExtra("imGroupName"));
        String posted = new String(Files.readAllBytes(new File(backend.getRoot(), "posted.txt").toPath()));
        // The class is sent by id k1, and the space in Physics A is encoded as %20.
        assertTrue(posted, posted.contains("clazzId=k1") && posted.contains("groupChatName=Physics%20A"));
    }
}
