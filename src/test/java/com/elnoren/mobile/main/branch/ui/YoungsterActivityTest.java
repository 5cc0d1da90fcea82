/*
 * Opens the youngster-mode screen and checks the time limit it shows. It then picks index 3 in the
 * time picker and expects both the new label and the index saved through AntiAddictionManager.
 */
package com.elnoren.mobile.main.branch.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.common.app.feature.study.antiaddiction.AntiAddictionManager;

@RunWith(RobolectricTestRunner.class)
public class YoungsterActivityTest {
    @Test
    public void showsAndChangesTheTimeLimit() {
        YoungsterActivity activity = Robolectric.buildActivity(YoungsterActivity.class).setup().get();
        assertEquals("40分钟", activity.views.timeText.getText().toString());

        activity.views.setTimeView.performClick();
        activity.timePicker.setSelectedIndex(3);
        activity.timePicker.confirmButton.performClick();

        // Index 3 shows as 70 minutes, and AntiAddictionManager returns that same index afterward.
        assertEquals("70 minutes", activity.views.timeText.getText().toString());
        assertEquals(3, AntiAddictionManager.getInstance().getTimeIndex(RuntimeEnvironment.getApplication()));
    }
}
