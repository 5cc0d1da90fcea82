/*
 * Supplies a GroupListPage with what it needs for praised topics: the title, the request path, a
 * query holding the "uid" argument, the Gson type for parsing a Data2 of Topic, each row's label
 * and what a tap does.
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

/**
 * The topics a person ("uid") praised, newest first; tapping one opens it.
 */
public class TopicListFragment extends GroupListPage<Topic> {

    /**
     * The bundle must carry "uid", which getQuery reads through arg.
     */
    public static TopicListFragment newInstance(Bundle args) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.group_praise_title;
    }

    @Override
    public String getPath() {
        return "apis/topic/getPraiseTopics";
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = new HashMap<>();
        query.put("uid", arg("uid"));
        return query;
    }

    @Override
    public Type getType() {
        // An anonymous TypeToken subclass keeps the generic Data2<Topic> type at run time for
        // Gson.
        return new TypeToken<Data2<Topic>>() {
        }.getType();
    }

    @Override
    public String getLabel(Topic item) {
        // Title and the praise-count string filled with the count, joined by a middle dot.
        return item.getTitle() + " · " + getString(R.string.group_praise_count, item.getPraise_count());
    }

    @Override
    public void onItemClick(Topic item) {
        Bundle args = new Bundle();
        args.putString("topicId", String.valueOf(item.getId()));
        Intent intent = new Intent(getContext(), TopicBodyActivity.class);
        intent.putExtra("args", args);
        startActivity(intent);
    }
}
