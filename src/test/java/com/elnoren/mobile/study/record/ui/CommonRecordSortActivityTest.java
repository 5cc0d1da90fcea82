/*
 * Checks under Robolectric that a new order of pinned records on the sort screen is saved. Two
 * records are saved and pinned through the shared repository, the activity is built, its adapter
 * moves one item, and the toolbar's right action commits the order. The repository is a singleton
 * that outlives a single test, so setUp clears it through the test support class before each test.
 */
package com.elnoren.mobile.study.record.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.elnoren.mobile.resource.ui.ResourceLog;

import app.study.mobile.course.log.repository.RecordsTestSupport;
import app.study.mobile.course.log.repository.ResourceLogRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonRecordSortActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ResourceLogRepository repository = ResourceLogRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        RecordsTestSupport.reset();
    }

    /**
     * Saves a record with one fixed type code and then marks it TOP. The save comes before the
     * pin, so the pinned records are added in call order: Algebra first, then Biology.
     */
    private void pin(String key, String title) {
        ResourceLog log = RecordsTestSupport.record("100000016", key, title);
        repository.save(app, log);
        repository.setTopSign(app, log, ResourceLog.TOP);
    }

    @Test
    public void aMovedRecordKeepsItsNewPlace() {
        pin("a", "Algebra");
        pin("b", "Biology");
        CommonRecordSortActivity activity = Robolectric.buildActivity(CommonRecordSortActivity.class).setup().get();
        // With two pinned records and no move yet, the right action is expected to stay hidden.
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.toolbar.getRightAction().getVisibility());

        // Moving position 0 to 1 swaps the two records, so Biology should come before Algebra, and
        // the change makes the right action visible.
        activity.adapter.moveItem(0, 1);
        assertEquals(View.VISIBLE, activity.toolbar.getRightAction().getVisibility());
        activity.toolbar.getRightAction().performClick();

        // The click is expected to set result code 1 and finish the screen. The order is then read
        // back from the repository rather than the adapter, which shows it was stored.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        List<ResourceLog> pinned = repository.loadTopRecords(app, "");
        assertEquals("Biology", pinned.get(0).getTitle());
        assertEquals("Algebra", pinned.get(1).getTitle());
    }
}
