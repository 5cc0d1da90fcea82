/*
 * Sends a chapter as plain text through the system share chooser, whose title is the course name.
 */
package base.app.course.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Course2;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.Knowledge2;

/**
 * Shares a chapter of a course as text, through the apps that take shared text.
 */
public class ChapterShareHelper {
    private static final ChapterShareHelper INSTANCE = new ChapterShareHelper();

    public static ChapterShareHelper getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, Course2 course, Knowledge2 knowledge) {
        // Course "Math" with chapter "Sets" gives "Math - Sets"; a null chapter gives "Math"
        // alone.
        String text = course.name + (knowledge == null ? "" : " - " + knowledge.name);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, course.name));
    }
}
