/*
 * Runs group topic searches through GroupListPage. onSearch stores the trimmed keyword and calls
 * load, which hands on to the page's own loading only when the keyword is non-empty, and getQuery
 * sends the group id as "circleId" with the keyword as "kw". A tapped topic is remembered for
 * getTopic and opened in TopicBodyActivity.
 */
package shared.mobile.app.group.topic;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ui.GroupListPage;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.gartetor.loader.Data2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.common.app.page.SearchPage;

/**
 * Finds the topics of a group ("groupId") by a keyword in their title or text; tapping one opens
 * it and keeps it as the topic to hand back.
 */
public class TopicSearchFragment extends GroupListPage<Topic> implements SearchPage {
    /**
     * Starts empty, so nothing loads until a search supplies words.
     */
    public String keyword = "";
    public Topic topic;
    public boolean updated;
    public boolean topicDeleted;

    @Override
    public int getTitle() {
        return R.string.group_topic_search_title;
    }

    @Override
    public String getPath() {
        return "apis/topic/searchTopics";
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = new HashMap<>();
        // The group id argument is sent under the query name circleId.
        query.put("circleId", arg("groupId"));
        query.put("kw", keyword);
        return query;
    }

    @Override
    public Type getType() {
        return new TypeToken<Data2<Topic>>() {
        }.getType();
    }

    @Override
    public String getLabel(Topic item) {
        return item.getTitle();
    }

    /** Nothing is asked for before a keyword is given. */
    @Override
    public void load() {
        if (!keyword.isEmpty()) {
            super.load();
        }
    }

    @Override
    public void onSearch(String keyword) {
        // Null or blank input becomes "", so a search of "  " loads nothing.
        this.keyword = keyword == null ? "" : keyword.trim();
        load();
    }

    @Override
    public void onItemClick(Topic item) {
        // Stored before the activity starts; getTopic returns it, or null before any tap.
        topic = item;
        Bundle args = new Bundle();
        args.putString("groupId", arg("groupId"));
        args.putString("topicId", String.valueOf(item.getId()));
        // Passes on the caller's "from" value; without arguments, or without that key, it is 0.
        args.putInt("from", getArguments() == null ? 0 : getArguments().getInt("from"));
        Intent intent = new Intent(getContext(), TopicBodyActivity.class);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    public boolean canGoBack() {
        return true;
    }

    public Topic getTopic() {
        return topic;
    }

    public boolean isUpdated() {
        return updated;
    }

    public boolean isTopicDeleted() {
        return topicDeleted;
    }
}
