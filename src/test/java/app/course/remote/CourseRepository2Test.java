/*
 * Loads a course through CourseRepository2 from one canned class answer. It checks how the flat
 * knowledge nodes become a chapter list and how calShowStatus marks them. The answer lists units
 * u2 and u1 out of order, each with one child. The result shows units sorted by indexorder, each
 * followed by its children, which gives u1, a, u2, b. With an unfiled class, b is locked behind
 * a's two unfinished jobs; setting isfiled to 1 opens it.
 */
package app.course.remote;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.v4.app.FragmentActivity;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;

import lib.app.core.net.Backend;
import lib.common.arch.result.ApiResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseRepository2Test {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aClassCourseIsReadAsAChapterTreeAndLockedAfterTheFirstUnfinishedTask() throws Exception {
        // Layer 1 nodes with parent 0 are units; a is a task with jobUnfinishedCount 2, and b
        // under u2 is open.
        backend.answer("gas/clazz", "{\"data\":[{\"id\":\"k1\",\"state\":0,\"course\":{\"data\":[{\"id\":\"c1\",\"name\":\"Physics\","
                + "\"knowledge\":{\"data\":["
                + "{\"id\":\"u2\",\"parentnodeid\":\"0\",\"layer\":1,\"indexorder\":2,\"label\":\"2\"},"
                + "{\"id\":\"u1\",\"parentnodeid\":\"0\",\"layer\":1,\"indexorder\":1,\"label\":\"1\"},"
                + "{\"id\":\"a\",\"parentnodeid\":\"u1\",\"layer\":2,\"indexorder\":1,\"status\":\"task\",\"jobUnfinishedCount\":2},"
                + "{\"id\":\"b\",\"parentnodeid\":\"u2\",\"layer\":2,\"indexorder\":1,\"status\":\"open\"}]}}]}}]}");
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The owner activity is the lifecycle the LiveData is observed with.
        final LiveData<ApiResult<Course>> live = CourseRepository2.getInstance().loadCourse("c1", "k1", owner, null);
        final ApiResult<?>[] last = new ApiResult<?>[1];
        live.observe(owner, new Observer<ApiResult<Course>>() {
            @Override
            public void onChanged(ApiResult<Course> result) {
                last[0] = result;
            }
        });
        // The LiveData first holds a loading value, so wait for a non-loading result.
        Backend.waitFor(() -> last[0] != null && !last[0].isLoading());

        Course course = (Course) last[0].data;
        assertEquals("Physics", course.name);
        StringBuilder order = new StringBuilder();
        // chapterList holds the flattened tree in display order.
        for (Knowledge knowledge : course.chapterList) {
            order.append(knowledge.id);
        }
        assertEquals("u1au2b", order.toString());

        Clazz clazz = new Clazz();
        course.calShowStatus(clazz);
        assertEquals(KnowledgeShowStatus.JOB_NOT_OVER, course.getKnowledgeById("a").getShowStatus());
        assertEquals(KnowledgeShowStatus.LOCK, course.getKnowledgeById("b").getShowStatus());
        // Equals a's jobUnfinishedCount of 2, the only node with unfinished jobs.
        assertEquals(2, course.unfinishedJobcount);

        // With isfiled 1, recalculating lifts the lock on b.
        clazz.isfiled = 1;
        course.calShowStatus(clazz);
        assertEquals(KnowledgeShowStatus.OPEN, course.getKnowledgeById("b").getShowStatus());
    }
}
