package app.main.course.knowledge;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Opens a chapter (knowledge) picked in a page in the chapter screen of the course part.
 */
public class CourseKnowledgeLauncher {
    public static final String CHAPTER_SCREEN = "com.elnoren.fanya.aphone.ui.chapter.detail.ui.ChapterDetailActivity";

    public static void launch(Activity activity, JSONObject chapter, boolean isMirror) {
        Intent intent = new Intent().setClassName(activity, CHAPTER_SCREEN);
        // knowledgeId is preferred; without it the chapter's id is used, and "" when neither is
        // there.
        intent.putExtra("knowledgeId", chapter.optString("knowledgeId", chapter.optString("id")));
        intent.putExtra("courseId", chapter.optString("courseId"));
        // Sent as the int 1 or 0, not as a boolean.
        intent.putExtra("isMirror", isMirror ? 1 : 0);
        activity.startActivity(intent);
    }
}
