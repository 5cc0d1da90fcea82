/*
 * Lists the groups that the server's getCircles path returns for the signed-in user and a keyword,
 * and hands the chosen ones back to the host activity as its result. The base page builds the list
 * and calls load from onCreateView. This class fills in the path, query and labels, then sets the
 * choice mode and the done action from the arguments. On a search page nothing is asked until
 * search gives a keyword, and the selection is reported through SearchSelectListener instead of
 * through a done button.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Data2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks groups among the user's groups (or those matching a keyword, "from_search"). One group
 * ("multiSelect" false) is given back at once as "selectedGroup"; with "multiSelect" the groups
 * tapped are checked, and "Done" gives them back as "selectedGroups".
 */
public class GroupSelectFragment extends GroupListPage<Group> {
    /**
     * Groups chosen in multi-select mode, in the order they were tapped; getSelectedGroups returns
     * this same list.
     */
    public final List<Group> selectedGroups = new ArrayList<>();
    public SearchSelectListener searchSelectListener;
    /**
     * Sent as "kw". It stays empty until search is called, which on a search page keeps load from
     * asking anything.
     */
    public String keyword = "";

    public interface SearchSelectListener {
        void onSelectionChanged();
    }

    public static GroupSelectFragment newInstance(Bundle args) {
        GroupSelectFragment fragment = new GroupSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSearchSelectListener(SearchSelectListener searchSelectListener) {
        this.searchSelectListener = searchSelectListener;
    }

    public boolean isMultiSelectMode() {
        return getArguments() != null && getArguments().getBoolean("multiSelect");
    }

    public boolean isFromSearch() {
        return getArguments() != null && getArguments().getBoolean("from_search");
    }

    public List<Group> getSelectedGroups() {
        return selectedGroups;
    }

    @Override
    public int getTitle() {
        return R.string.group_select_title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call inflates the layout, sets listView and actionView and starts the first
        // load, so every line below works on views it created.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (isFromSearch()) {
            view.findViewById(R.id.tv_group_title).setVisibility(View.GONE);
            view.findViewById(R.id.tv_group_back).setVisibility(View.GONE);
        }
        listView.setChoiceMode(isMultiSelectMode() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        // A search page gets no done button; its host counts the selection through
        // searchSelectListener instead.
        if (isMultiSelectMode() && !isFromSearch()) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(R.string.group_select_done);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    // Copied into an ArrayList, the type putParcelableArrayListExtra takes.
                    data.putParcelableArrayListExtra("selectedGroups", new ArrayList<>(selectedGroups));
                    finishWith(data);
                }
            });
        }
        return view;
    }

    @Override
    public String getPath() {
        return "apis/circle/getCircles";
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = new HashMap<>();
        // With no account, or an account without a uid, the server gets an empty uid rather than
        // null.
        String uid = AccountManager.getInstance().getAccount() == null ? "" : AccountManager.getInstance().getAccount().getUid();
        query.put("uid", uid == null ? "" : uid);
        query.put("kw", keyword);
        return query;
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the Group argument, so Gson can parse the list
        // items as groups.
        return new TypeToken<Data2<Group>>() {
        }.getType();
    }

    @Override
    public String getLabel(Group item) {
        return item.getName();
    }

    /** A search page asks for nothing before a keyword is given. */
    @Override
    public void load() {
        // Example: search("  ") trims to "", so a search page keeps its last list on screen and
        // sends nothing.
        if (!isFromSearch() || !keyword.isEmpty()) {
            super.load();
        }
    }

    public void search(String keyword) {
        this.keyword = keyword == null ? "" : keyword.trim();
        load();
    }

    @Override
    public void onItemClick(Group item) {
        // Single mode returns the group at once as "selectedGroup" and ends the screen.
        if (!isMultiSelectMode()) {
            Intent data = new Intent();
            data.putExtra("selectedGroup", item);
            finishWith(data);
            return;
        }
        // A tap toggles the group: remove returns false for a group not yet chosen, and only then
        // is it added.
        if (!selectedGroups.remove(item)) {
            selectedGroups.add(item);
        }
        if (!isFromSearch()) {
            // Shows the running count after the done label; with three groups chosen, the label is
            // followed by " (3)".
            actionView.setText(getString(R.string.group_select_done) + " (" + selectedGroups.size() + ")");
        }
        if (searchSelectListener != null) {
            searchSelectListener.onSelectionChanged();
        }
    }

    private void finishWith(Intent data) {
        // The result is set before finish so that the caller's onActivityResult receives it.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
