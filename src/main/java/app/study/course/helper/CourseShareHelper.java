package app.study.course.helper;

import android.content.Context;

import common.core.share.ShareUtil;

/** Shares a course or class address through the apps of the device that take text (ShareUtil). */
public class CourseShareHelper {
    private static final CourseShareHelper INSTANCE = new CourseShareHelper();

    public static CourseShareHelper getInstance() {
        return INSTANCE;
    }

    /** type: 1 a course, 2 a class (its QR code page). */
    public void share(Context context, String title, int type, String url) {
        // The url goes as the shared text, with the title as the share's title.
        new ShareUtil.Builder(context).setTitle(title).setTextContent(url).build().share();
    }
}
