/*
 * Walks the reader's two-step guide. Clicking the menu container shows the top-mark step without
 * counting the guide, and clicking that step records the guide as shown once and finishes the
 * activity.
 */
package com.elnoren.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnoren.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.reader.core.util.GuideHelper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void theSecondStepMarksTheGuideShownAndCloses() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        activity.findViewById(R.id.menuContainer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topMarkContainer).getVisibility());
        // The count is still 0 after the first step, so only finishing the guide raises it to 1.
        assertEquals(0, GuideHelper.getGuideCount(activity));

        activity.findViewById(R.id.topMarkContainer).performClick();
        assertEquals(1, GuideHelper.getGuideCount(activity));
        assertTrue(activity.isFinishing());
    }
}
