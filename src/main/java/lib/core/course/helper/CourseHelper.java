package lib.core.course.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.util.ArrayList;

/**
 * Opens what a course's teacher works with: the notice editor for a course's classes, and the
 * course's web pages (exams, homework, statistics) in the app's web viewer.
 */
public class CourseHelper {
    private static final CourseHelper INSTANCE = new CourseHelper();

    public static CourseHelper getInstance() {
        return INSTANCE;
    }

    /** The notice editor, its receivers the course's classes. */
    public void openNoticeEditor(Activity activity, String courseId, String courseName, int isMirror, ArrayList<Clazz> clazzList) {
        Bundle bundle = new Bundle();
        // The class list goes as a Serializable, which is why an ArrayList is taken.
        bundle.putSerializable("clazzList", clazzList);
        bundle.putString("courseid", courseId);
        bundle.putString("courseName", courseName);
        bundle.putInt("mFrom", 1);
        bundle.putInt("isMirror", isMirror);
        Intent intent = new Intent(activity, CreateNoticeEditorActivity.class);
        // The whole set travels nested under "args", not as top-level extras.
        intent.putExtra("args", bundle);
        activity.startActivity(intent);
    }

    /** A web page under its title, with the client's tools (useClientTool, as the web viewer reads it). */
    public void openWebPage(Context context, String title, int useClientTool, String url) {
        context.startActivity(createWebIntent(context, title, useClientTool, url));
    }

    /** A web page of a course: the viewer also gets the course. */
    public void openWebPageWithCourse(Context context, String title, int useClientTool, String url, Course course) {
        Intent intent = createWebIntent(context, title, useClientTool, url);
        // The cast selects the Parcelable overload of putExtra. A course that is not Parcelable
        // throws ClassCastException here.
        intent.putExtra("course", (Parcelable) course);
        context.startActivity(intent);
    }

    /**
     * Shared by both openers, so the viewer always gets its params under "webViewerParams".
     */
    private Intent createWebIntent(Context context, String title, int useClientTool, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl(url);
        params.setUseClientTool(useClientTool);
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        return intent;
    }
}
