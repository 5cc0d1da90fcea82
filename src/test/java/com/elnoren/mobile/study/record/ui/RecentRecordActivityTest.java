/*
 * Checks the recent-records screen under Robolectric. One pinned record and one plain record are
 * stored in the shared repository, and the screen is opened with showCommonUsed set to 1. The
 * pinned record is expected first in the list. The test then clicks the action view in the second
 * row and checks that this record becomes pinned in both the repository and the adapter. setUp
 * resets the singleton repository so that each test starts empty.
 */
package com.elnoren.mobile.study.record.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceLog;

import app.study.mobile.course.log.repository.RecordsTestSupport;
import app.study.mobile.course.log.repository.ResourceLogRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentRecordActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ResourceLogRepository repository = ResourceLogRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        RecordsTestSupport.reset();
    }

    @Test
    public void listsThePinnedThenTheLatestRecordsAndPinsOne() {
        ResourceLog pinned = RecordsTestSupport.record("100000002", "c1", "Algebra");
        repository.save(app, pinned);
        repository.setTopSign(app, pinned, ResourceLog.TOP);
        repository.save(app, RecordsTestSupport.record("100000016", "v1", "Lecture video"));

        Intent intent = new Intent(app, RecentRecordActivity.class).putExtra("showCommonUsed", 1);
        RecentRecordActivity activity = Robolectric.buildActivity(RecentRecordActivity.class, intent).setup().get();
        // Idling the main looper runs the tasks the screen posted during setup, so the adapter
        // holds its rows before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("Algebra", activity.adapter.getItem(0).getTitle());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // Position 1 holds the unpinned record, and its tv_action view is the control that pins
        // it.
        View row = activity.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.tv_action).performClick();
        // The pin's follow-up work is posted as well, so the looper is idled again before any
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Two pinned records in the repository show that the click stored the pin. The row stays
        // at position 1 and now carries the TOP sign.
        assertEquals(2, repository.loadTopRecords(app, "").size());
        assertEquals("Lecture video", activity.adapter.getItem(1).getTitle());
        assertEquals(ResourceLog.TOP, activity.adapter.getItem(1).getTopSign());
    }
}
