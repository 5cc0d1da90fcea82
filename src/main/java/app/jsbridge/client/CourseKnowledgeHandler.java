/*
 * Opens a course chapter screen from JSON sent by a web page. handle deserialises the request into
 * ChapterDetails and stops on empty input or an empty chapter list. openChapterDetail then fetches
 * the course by id. When the observer receives it, the course is marked as a mirror and published
 * in CurrentCourseHolder, and the chapter screen starts for the chapter at activeIndex.
 * chapterListener is a separate entry point that posts to the handler before launching.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.BaseGearBean;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.webapp.bean.ChapterDetails;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.common.json.GsonProvider;
import base.util.ChapterDialogHelper;
import lib.common.util.StringUtils2;
import app.main.course.api.CourseApi;
import app.main.course.knowledge.CourseKnowledgeLauncher;
import app.api.urls.ChapterCallbackHolder;
import app.main.course.knowledge.holder.CurrentCourseHolder;
import app.jsbridge.ClientAction;

import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_OPEN_COURSE_KNOWLEDGE")
public class CourseKnowledgeHandler extends BaseJsHandler {
    /**
     * new Handler() binds to the Looper of the thread that builds this object, and
     * chapterListener's work runs on that thread.
     */
    public Handler handler = new Handler();

    public CourseKnowledgeHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String request) {
        if (StringUtils2.isEmpty(request)) return;
        Gson gson = GsonProvider.getGson();
        // Both branches parse the same request into ChapterDetails with the shared Gson instance.
        ChapterDetails chapterDetails =
                !(gson instanceof Gson)
                        ? gson.fromJson(request, ChapterDetails.class)
                        : NBSGsonInstrumentation.fromJson(gson, request, ChapterDetails.class);
        // A null or empty chapter list ends the call, so openChapterDetail can rely on at least
        // one chapter.
        if (chapterDetails == null
                || chapterDetails.getChapterList() == null
                || chapterDetails.getChapterList().isEmpty()) {
            return;
        }
        openChapterDetail(chapterDetails);
    }

    private void openChapterDetail(final ChapterDetails chapterDetails) {
        // Only the id is set; the full course arrives later from CourseApi, tied to the lifecycle
        // owner.
        BaseGearBean course = new Course();
        course.id = chapterDetails.getId();
        CourseApi.fetchCourse(getActivity(), course.id, getLifecycleOwner(), new Observer<Course>() {
            @Override
            public void onChanged(@Nullable Course course) {
                if (course == null) return;
                // The fetched course is forced to mirror mode and stored in the static holder
                // before the screen is started.
                course.isMirror = 1;
                CurrentCourseHolder.course = course;
                int position = chapterDetails.getActiveIndex();
                List<ChapterDetails.ChapterList> chapters = chapterDetails.getChapterList();

                // An activeIndex outside the chapter list is ignored.
                if (position < 0 || position >= chapters.size()) return;
                // For example, activeIndex 1 with three chapters opens the second chapter's id.
                String knowledgeId = chapters.get(position).getId();
                Intent intent = new Intent().setClassName(CourseKnowledgeHandler.this.activity, CourseKnowledgeLauncher.CHAPTER_SCREEN);
                intent.putExtra("knowledgeId", knowledgeId);
                intent.putExtra("courseId", course.id);
                // comefrom is fixed to teacher for every launch from this handler.
                intent.putExtra("comefrom", "teacher");
                intent.putExtra("isMirror", course.isMirror);
                CourseKnowledgeHandler.this.activity.startActivity(intent);
            }
        });
    }

    /**
     * Callback entry point: it moves onto handler's thread and skips launching while
     * ChapterDialogHelper reports the activity as blocked.
     */
    public ChapterCallbackHolder.ChapterCallback chapterListener = new ChapterCallbackHolder.ChapterCallback() {
        @Override
        public void onChapterSelected(final JSONObject json, final boolean isMirror) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ChapterDialogHelper.isBlocked(getActivity())) {
                        return;
                    }
                    CourseKnowledgeLauncher.launch(getActivity(), json, isMirror);
                }
            });

        }
    };
}
