package com.elnoren.mobile.group.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.gartetor.loader.Data2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;

/**
 * A page of the group part that lists what one request to the group server answers
 * ({"result":1,"data":{"list":[...]}}), one line an item, with the server's message or an empty
 * hint in place of the list when there is nothing to show.
 */
public abstract class GroupListPage<T> extends BaseFragment {
    /**
     * The adapter's rows are built from this list in the same order, so a clicked row's position
     * is an index into it.
     */
    public final List<T> items = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public ListView listView;
    public TextView titleView;
    public TextView actionView;
    public TextView statusView;
    private int loadCount;

    /** The title of the page. */
    public abstract int getTitle();

    /** The path of the list on the group server and its query. */
    public abstract String getPath();

    public abstract Map<String, String> getQuery();

    /** The type of the answer, a Data2 of the items. */
    public abstract Type getType();

    /** The line that shows an item. */
    public abstract String getLabel(T item);

    public void onItemClick(T item) {
    }

    /** The adapter of the list; by default the lines of the items. */
    public ListAdapter createAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        view.findViewById(R.id.tv_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleView = view.findViewById(R.id.tv_group_title);
        titleView.setText(getTitle());
        actionView = view.findViewById(R.id.tv_group_action);
        statusView = view.findViewById(R.id.tv_group_status);
        // This must come before createAdapter below, which returns it.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView = view.findViewById(R.id.lv_group_list);
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GroupListPage.this.onItemClick(items.get(position));
            }
        });
        load();
        return view;
    }

    /** Asks the server for the list again. */
    public void load() {
        // Each load takes a new number, and only the newest one's answers are shown. If load runs
        // twice, the first request's late answer is dropped.
        final int id = ++loadCount;
        // The observer is tied to this fragment's lifecycle.
        GroupRepository.getInstance().<Data2<T>>get(getPath(), getQuery(), getType())
                .observe(this, new Observer<ApiResult<Data2<T>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Data2<T>> result) {
                        if (id != loadCount) {
                            return;
                        }
                        show(result);
                    }
                });
    }

    public void show(ApiResult<Data2<T>> result) {
        // While loading or after a failure, the old items stay in the list with the status line
        // shown over it.
        statusView.setVisibility(View.VISIBLE);
        if (result.isLoading()) {
            statusView.setText(R.string.group_loading);
            return;
        }
        Data2<T> data = result.data;
        // Only a result of 1 counts as success. Otherwise the server's message is shown, or the
        // generic failure text if there is none.
        if (data == null || data.getResult() != 1) {
            statusView.setText(data != null && data.getErrorMsg() != null ? data.getErrorMsg() : getString(R.string.group_load_failed));
            return;
        }
        items.clear();
        // A missing data or list shows as an empty list.
        if (data.data != null && data.data.list != null) {
            items.addAll(data.data.list);
        }
        adapter.clear();
        for (T item : items) {
            adapter.add(getLabel(item));
        }
        statusView.setText(items.isEmpty() ? getString(R.string.group_list_empty) : "");
        statusView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Whether the page handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    public String arg(String key) {
        // Returns "" with no arguments or no value for the key. Any other value becomes text, for
        // example 5 becomes "5".
        return getArguments() == null ? "" : String.valueOf(getArguments().get(key) == null ? "" : getArguments().get(key));
    }
}
