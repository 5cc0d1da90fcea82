/*
 * Makes two launch checks. The subject screen opened through launchWithFolder must show the folder
 * key it received. The chapter search must pass the typed words on when its search button is
 * tapped. Both tests read the tv_extras text view, where the page shows what it was handed.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The resource screens that hold one page: each opens its page with what it was given. */
@RunWith(RobolectricTestRunner.class)
public class ResourceScreensTest {

    @Test
    public void subjectScreenOpensTheFolderItWasGiven() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launchWithFolder only queues an intent on the caller, so the screen is then built from
        // that intent.
        ResSubjectActivity.launchWithFolder(caller, "home", "folder-7");
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        ResSubjectActivity screen = Robolectric.buildActivity(ResSubjectActivity.class, started).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tv_extras)).getText().toString();
        assertTrue(shown, shown.contains("folderKey: folder-7"));
    }

    @Test
    public void chapterSearchHandsTheWordsToItsPage() {
        SubjectChapterSearchActivity screen = Robolectric.buildActivity(SubjectChapterSearchActivity.class).setup().get();
        screen.tvSend.setText("optics");
        screen.findViewById(R.id.tv_search_button).performClick();
        // After a search the screen's request type must be 43.
        assertEquals(43, screen.requestType);
        String shown = ((TextView) screen.findViewById(R.id.tv_extras)).getText().toString();
        assertTrue(shown, shown.contains("Searched: optics"));
    }
}
