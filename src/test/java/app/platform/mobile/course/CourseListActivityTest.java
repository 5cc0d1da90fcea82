/*
 * Saves two reading records with different catalogue ids, opens the course list activity and
 * checks that only the record with the first id is listed and the empty view stays hidden.
 */
package app.platform.mobile.course;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import app.study.mobile.course.log.repository.RecordsTestSupport;
import app.study.mobile.course.log.repository.ResourceLogRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the records database and the view model factory's cached application, so the two
        // records saved below are the only ones the activity reads.
        RecordsTestSupport.reset();
    }

    @Test
    public void listsOnlyTheCoursesAmongTheRecords() {
        Context app = RuntimeEnvironment.getApplication();
        ResourceLogRepository.getInstance().save(app, RecordsTestSupport.record("100000002", "c1", "Algebra"));
        ResourceLogRepository.getInstance().save(app, RecordsTestSupport.record("100000016", "v1", "Lecture video"));

        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        // Of the two saved records only Algebra is counted; the one with id 100000016 is left out.
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Algebra", activity.adapter.getItem(0).getTitle());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }
}
