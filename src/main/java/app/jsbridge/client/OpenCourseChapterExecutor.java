/*
 * Parses the page's json and passes the whole object to CourseKnowledgeLauncher; only isMirror is
 * read here.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;
import app.main.course.knowledge.CourseKnowledgeLauncher;

/** Opens a course's chapter (knowledgeId or id, courseId, isMirror). */
@ClientAction(name = "CLIENT_OPEN_COURSE_CHAPTER")
public class OpenCourseChapterExecutor extends BaseJsHandler {
    public OpenCourseChapterExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject chapter = new JSONObject(data);
            // isMirror counts as true only when it is exactly 1; a missing value or any other
            // number is false.
            CourseKnowledgeLauncher.launch(activity, chapter, chapter.optInt("isMirror") == 1);
        } catch (JSONException e) {
            // Malformed json is logged and nothing opens.
            e.printStackTrace();
        }
    }
}
