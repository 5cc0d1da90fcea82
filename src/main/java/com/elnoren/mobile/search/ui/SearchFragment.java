/*
 * Lists past search keywords as plain text rows in a ListView built in code, reading them from
 * SearchHistoryManager for the type in the "searchType" argument. The list is filled when the view
 * is made and again on each refreshHistory call. A tap passes that row's keyword to the hosting
 * activity if it implements SearchKeywordListener; otherwise the tap is ignored.
 */
package com.elnoren.mobile.search.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.search.SearchHistoryItem;
import com.elnoren.mobile.search.dao.SearchHistoryManager;

import java.util.ArrayList;

/**
 * The keywords searched before in a search ("searchType"), the most recent first; tapping one
 * tells the screen, which implements {@link SearchKeywordListener}.
 */
public class SearchFragment extends BaseFragment {
    public ArrayAdapter<String> adapter;

    public interface SearchKeywordListener {
        void onKeywordSelected(String keyword);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        // The adapter starts empty and wraps the list that refreshHistory clears and fills.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof SearchKeywordListener) {
                    ((SearchKeywordListener) getActivity()).onKeywordSelected(adapter.getItem(position));
                }
            }
        });
        refreshHistory();
        return listView;
    }

    /** Shows the keywords as they are kept now. */
    public void refreshHistory() {
        // Before onCreateView has run there is no adapter, so a call at that point does nothing.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        // With no arguments the type is 0; a missing "searchType" key also reads as 0.
        int type = getArguments() == null ? 0 : getArguments().getInt("searchType");
        for (SearchHistoryItem item : SearchHistoryManager.getInstance(getContext()).getHistory(type)) {
            adapter.add(item.getKeyword());
        }
    }
}
