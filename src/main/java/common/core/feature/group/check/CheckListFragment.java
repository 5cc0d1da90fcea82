package common.core.feature.group.check;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.topic.TopicCheckBodyActivity;
import com.elnoren.mobile.group.ui.GroupListPage;
import com.gartetor.loader.Data2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Who took part in a topic ("topicId"): each member with whether the member replied; a keyword
 * narrows the list, and tapping a member opens what the member wrote.
 */
public class CheckListFragment extends GroupListPage<CheckListFragment.Participant> {
    /**
     * Starts empty, so the first load asks for every member; search() keeps it trimmed and never
     * null.
     */
    public String keyword = "";

    /** A member of the group and the member's part in the topic. */
    public static class Participant {
        public String uid;
        public String name;
        /** 1 when the member replied to the topic. */
        public int status;
    }

    public static CheckListFragment newInstance(Bundle args) {
        CheckListFragment fragment = new CheckListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.group_check_title;
    }

    @Override
    public String getPath() {
        return "apis/topic/getCheckList";
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = new HashMap<>();
        query.put("topicId", arg("topicId"));
        // Sent on every load, empty before any search.
        query.put("kw", keyword);
        return query;
    }

    @Override
    public Type getType() {
        return new TypeToken<Data2<Participant>>() {
        }.getType();
    }

    @Override
    public String getLabel(Participant item) {
        // Any status other than 1 counts as not replied.
        return item.name + " · " + getString(item.status == 1 ? R.string.group_check_done : R.string.group_check_not_done);
    }

    @Override
    public void onItemClick(Participant item) {
        Intent intent = new Intent(getContext(), TopicCheckBodyActivity.class);
        // The body screen needs the topic and the member; the name goes along for its title.
        intent.putExtra("topicId", arg("topicId"));
        intent.putExtra("uid", item.uid);
        intent.putExtra("name", item.name);
        startActivity(intent);
    }

    /** Lists the members matching the keyword. */
    public void search(String keyword) {
        // A null keyword becomes "" and spaces are trimmed, so "  ann " searches "ann"; load()
        // then refetches with the new kw.
        this.keyword = keyword == null ? "" : keyword.trim();
        load();
    }
}
