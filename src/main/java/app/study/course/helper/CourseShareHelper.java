package app.study.course.helper;

import android.content.Context;
import android.content.Intent;

/** Shares a course or class address through the apps of the device that take text. */
public class CourseShareHelper {
    private static final CourseShareHelper INSTANCE = new CourseShareHelper();

    public static CourseShareHelper getInstance() {
        return INSTANCE;
    }

    /** type: 1 a course, 2 a class (its QR code page). */
    public void share(Context context, String title, int type, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
