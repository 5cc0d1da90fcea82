/*
 * Robolectric test that a receiver stored in the recent history can be picked from the receiver
 * selection screen. A NotifyHistory row for Bob is saved through NotifyHistoryDao, and the screen
 * is opened with an empty SelPersonInfo. Tapping the row sets RESULT_OK and returns Bob in the
 * person list.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.study.contacts.SelPersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.app.study.notify.db.NotifyHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class SelReceiverScActivityTest {
    @Before
    public void setUp() {
        NoticeTestSupport.signIn();
    }

    @After
    public void tearDown() {
        NoticeTestSupport.signOut();
    }

    @Test
    public void tappingARecentReceiverAddsItAndReturnsTheSelection() {
        NotifyHistory history = new NotifyHistory();
        history.setUserId("u1");
        // The row's id p2 matches the puid inside the JSON, and the test later finds the row by
        // this id.
        history.setId("p2");
        history.setTargetType(3);
        history.setNotifyType(1);
        history.setUpdateTime(1000);
        // The person details are kept as a JSON string, and the name Bob in it is what comes back
        // in the result.
        history.setJson("{\"uid\":\"u2\",\"puid\":\"p2\",\"name\":\"Bob\"}");
        new NotifyHistoryDao(RuntimeEnvironment.getApplication()).saveHistory(history);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelReceiverScActivity.class)
                .putExtra("selPersonInfoCs", new SelPersonInfo());
        SelReceiverScActivity activity = Robolectric.buildActivity(SelReceiverScActivity.class, intent).setup().get();
        // the search bar and the picker entries head the list, then the "Recent" title and the row
        int row = activity.topicGridView.getHeaderViewsCount() + 1;
        // Checks that the position points at the saved entry before clicking, so a change in the
        // header count fails here rather than at the result.
        assertEquals(history.getId(), ((NotifyHistory) activity.topicGridView.getItemAtPosition(row)).getId());
        // The position and the id are both passed as row.
        activity.topicGridView.performItemClick(null, row, row);

        SelPersonInfo result = shadowOf(activity).getResultIntent().getParcelableExtra("selPersonInfoCs");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Bob", result.getList_person_all().get(0).getName());
    }
}
