/*
 * Checks the video side tab on a two-item series inside a Robolectric activity. It covers the
 * episode list, the placeholder text shown when the series info has no introduction, and the
 * switch from the list to the introduction. A click on a list row must reach the listener set on
 * the tab with that row's item and its index.
 */
package com.elnoren.mobile.player.resource.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.player.resource.model.VideoData;
import com.elnoren.mobile.player.web.model.VideoSeriesInfo;
import com.elnoren.mobile.player.web.model.VideoSeriesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CXVideoRightTabTest {
    @Test
    public void episodesAndIntroductionOfASeries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CXVideoRightTab tab = new CXVideoRightTab(activity);
        activity.setContentView(tab);
        VideoSeriesItem first = new VideoSeriesItem();
        first.videoName = "Lesson 1";
        VideoSeriesItem second = new VideoSeriesItem();
        second.videoName = "Lesson 2";
        VideoData data = new VideoData();
        data.setItemList(Arrays.asList(first, second));
        data.setVideo(new VideoSeriesInfo());
        List<String> picked = new ArrayList<>();
        tab.setChangedListener((item, index) -> picked.add(item.getVideoName() + "@" + index));

        tab.setDataList(data);
        // A fresh VideoSeriesInfo carries no introduction, so the tab falls back to its fixed
        // placeholder text.
        assertEquals("暂无简介", tab.introductionText.getText().toString());
        // The list is measured and laid out by hand so that it creates its child rows; without
        // this, getChildAt(1) would find no row to click.
        tab.collectionList.measure(0, 0);
        tab.collectionList.layout(0, 0, 400, 400);
        tab.collectionList.getChildAt(1).performClick();
        // The listener records name@index, so a click on the second row gives Lesson 2 at the
        // zero-based index 1.
        assertEquals("[Lesson 2@1]", picked.toString());

        tab.findViewById(R.id.menu_introduction).performClick();
        // Tapping the introduction menu hides the episode list and shows the introduction text
        // instead.
        assertEquals(View.GONE, tab.collectionList.getVisibility());
        assertEquals(View.VISIBLE, ((TextView) tab.findViewById(R.id.tv_introduction)).getVisibility());
    }
}
