/*
 * Lists a group's topics: the base page fetches the path with the query built here, parses the
 * answer as the given type and labels each row with its topic's title. A group name in the
 * arguments replaces the page title, and tapping a topic opens its body for the same group id.
 */
package lib.core.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ui.GroupListPage;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.gartetor.loader.Data2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The topics of a group ("group", "groupId") under its name; tapping one opens it.
 */
public class GroupTopicListFragment extends GroupListPage<Topic> {

    @Override
    public int getTitle() {
        return R.string.group_topics_title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments may be missing, and a group with no name leaves the title view as the base
        // page set it.
        Group group = getArguments() == null ? null : (Group) getArguments().getParcelable("group");
        if (group != null && group.getName() != null) {
            titleView.setText(group.getName());
        }
        return view;
    }

    @Override
    public String getPath() {
        return "apis/topic/getTopics";
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = new HashMap<>();
        // The server takes the group id under the name circleId.
        query.put("circleId", arg("groupId"));
        return query;
    }

    @Override
    public Type getType() {
        // The anonymous subclass keeps the generic type Data2<Topic> at run time, so Gson can
        // parse the list of topics.
        return new TypeToken<Data2<Topic>>() {
        }.getType();
    }

    @Override
    public String getLabel(Topic item) {
        return item.getTitle();
    }

    @Override
    public void onItemClick(Topic item) {
        Bundle args = new Bundle();
        args.putString("groupId", arg("groupId"));
        // The topic id goes into the arguments as text, whatever its numeric type.
        args.putString("topicId", String.valueOf(item.getId()));
        Intent intent = new Intent(getContext(), TopicBodyActivity.class);
        intent.putExtra("args", args);
        startActivity(intent);
    }
}
