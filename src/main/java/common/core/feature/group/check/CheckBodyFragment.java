/*
 * Gives GroupListPage the request path, the query, the Gson type of the answer and the text of
 * each row, and the page does the loading and listing. The query takes "topicId" and "uid" from
 * the fragment's arguments.
 */
package common.core.feature.group.check;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.GroupListPage;
import com.gartetor.loader.Data2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * What one member ("uid", "name") wrote in a topic ("topicId"): the member's replies, one a line.
 */
public class CheckBodyFragment extends GroupListPage<CheckBodyFragment.Reply> {

    /** A reply of the member. */
    public static class Reply {
        public String content;
        public String createTime;
    }

    public static CheckBodyFragment newInstance(Bundle args) {
        CheckBodyFragment fragment = new CheckBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.group_check_body_title;
    }

    @Override
    public String getPath() {
        return "apis/topic/getCheckBody";
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = new HashMap<>();
        query.put("topicId", arg("topicId"));
        query.put("uid", arg("uid"));
        return query;
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the full generic type Data2<Reply>, so the answer
        // can be parsed into Reply items.
        return new TypeToken<Data2<Reply>>() {
        }.getType();
    }

    @Override
    public String getLabel(Reply item) {
        // A reply without a time shows only its content. Otherwise the row is the time, two
        // spaces, then the content.
        return item.createTime == null ? item.content : item.createTime + "  " + item.content;
    }
}
