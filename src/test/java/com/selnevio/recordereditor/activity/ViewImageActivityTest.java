/*
 * Checks that ViewImageActivity pages through the images list extra, one page per path, and opens
 * on the index given as current.
 */
package com.selnevio.recordereditor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Test
    public void pagesThroughTheGivenPicturesFromTheChosenOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")))
                .putExtra("current", 1);
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
