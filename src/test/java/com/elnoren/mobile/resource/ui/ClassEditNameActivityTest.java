/*
 * Opens the class rename screen with a course and a class as extras, types a new name and taps the
 * right button. After the server's answer the screen finishes with RESULT_OK and the new name in
 * the className extra. Without those extras the screen finishes at once.
 */
package com.elnoren.mobile.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;

import lib.app.core.net.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Renaming a class of a course. */
@RunWith(RobolectricTestRunner.class)
public class ClassEditNameActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aNewNameIsSentAndAnswered() throws Exception {
        // The answer's result of 1 is what lets the rename finish successfully here.
        backend.answer("v2/apis/class/updateClassName", "{\"result\":1,\"msg\":\"Renamed\"}");
        Course course = new Course();
        course.id = "c1";
        Clazz clazz = new Clazz();
        clazz.id = "k1";
        clazz.name = "Class A";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassEditNameActivity.class)
                .putExtra("course", course).putExtra("class", clazz);
        ClassEditNameActivity screen = Robolectric.buildActivity(ClassEditNameActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.tvClassName)).setText("Evening");
        // The right button sends the update; the wait covers the network call until the screen
        // finishes.
        screen.findViewById(R.id.btnRight).performClick();
        Backend.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The returned name is the typed one, not the old Class A.
        assertEquals("Evening", Shadows.shadowOf(screen).getResultIntent().getStringExtra("className"));
    }

    @Test
    public void withoutItsClassItCloses() {
        // With no course or class extra, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ClassEditNameActivity.class).setup().get().isFinishing());
    }
}
