/*
 * Checks three search screens: participants of a topic, classes from a list passed in, and topics
 * within a group. Each test types a query and taps the search button. It then checks what the
 * result fragment holds and what the activity hands back when an entry is chosen.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.topic.TopicCheckSearchActivity;
import com.elnoren.mobile.group.ui.CourseGroupClassSearchActivity;
import com.elnoren.mobile.group.ui.TopicBodySearchActivityNew;

import java.util.ArrayList;

import lib.app.core.net.Backend;
import lib.app.mobile.cache.CacheHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void searchesTheParticipantsByKeyword() throws Exception {
        backend.answer("apis/topic/getCheckList", "{\"result\":1,\"data\":{\"list\":[{\"uid\":\"u1\",\"name\":\"Ann\",\"status\":1}]}}");
        final TopicCheckSearchActivity activity = Robolectric.buildActivity(TopicCheckSearchActivity.class,
                new Intent().putExtra("topicId", "t9")).setup().get();
        // The spaces around the name show that the keyword is trimmed before it reaches the
        // fragment.
        activity.setQueryText(" Ann ");
        activity.findViewById(R.id.tv_search_button).performClick();
        assertEquals("Ann", activity.checkFragment.keyword);
        // The check list arrives asynchronously, so the adapter count is polled until the single
        // answered row appears.
        Backend.waitFor(() -> activity.checkFragment.adapter.getCount() == 1);
    }

    @Test
    public void findsAClassByNameAndGivesItBack() {
        ArrayList<CourseGroupClassItem> classes = new ArrayList<>();
        classes.add(item("c1", "Algebra A"));
        classes.add(item("c2", "Biology"));
        Intent intent = new Intent().putParcelableArrayListExtra("classInfos", classes);
        CourseGroupClassSearchActivity activity = Robolectric.buildActivity(CourseGroupClassSearchActivity.class, intent).setup().get();
        // Lowercase "alg" matches "Algebra A" but not "Biology", so the match ignores case.
        activity.setQueryText("alg");
        activity.findViewById(R.id.tv_search_button).performClick();
        // The count is read right after the tap with no waiting, so the filter works on the
        // classInfos passed in.
        assertEquals(1, activity.searchFragment.adapter.getCount());
        android.widget.ListView list = (android.widget.ListView) activity.searchFragment.getView();
        // Row 0 is the only match, c1; tapping it finishes the screen with that class as the
        // result.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CourseGroupClassItem chosen = shadowOf(activity).getResultIntent().getParcelableExtra("courseGroupClassInfo");
        assertEquals("c1", chosen.id);
    }

    @Test
    public void findsTopicsAndHandsTheOpenedOneBack() throws Exception {
        backend.answer("apis/topic/searchTopics", "{\"result\":1,\"data\":{\"list\":[{\"id\":42,\"title\":\"Field trip\"}]}}");
        Bundle args = new Bundle();
        args.putString("groupId", "g1");
        final TopicBodySearchActivityNew activity = Robolectric.buildActivity(TopicBodySearchActivityNew.class,
                new Intent().putExtra("args", args)).setup().get();
        activity.setQueryText("trip");
        activity.findViewById(R.id.tv_search_button).performClick();
        Backend.waitFor(() -> activity.searchFragment.adapter.getCount() == 1);
        // Opening the topic starts the topic body screen; the numeric id 42 from the reply is
        // passed on as the string "42" inside an args bundle.
        activity.searchFragment.onItemClick(activity.searchFragment.items.get(0));
        assertEquals("42", shadowOf(activity).getNextStartedActivity().getBundleExtra("args").getString("topicId"));
        // Going back is what sets RESULT_OK, and the opened topic is found in CacheHolder under
        // "topic".
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(42L, ((Topic) CacheHolder.getInstance().get("topic")).getId());
    }

    private static CourseGroupClassItem item(String id, String name) {
        CourseGroupClassItem item = new CourseGroupClassItem();
        item.id = id;
        item.name = name;
        return item;
    }
}
