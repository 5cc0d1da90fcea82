package com.elnoren.mobile.notify;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.gartetor.to.TData;

import java.util.ArrayList;
import java.util.List;

import app.core.main.search.BaseSearchActivity2;

/**
 * A page of the notice screens: a title bar (left out under a search bar), a list of rows with a
 * line of text each, a word when the list is empty and a progress view while loading. Subclasses
 * fill {@link #rows} and say what a row reads and does when tapped.
 */
public abstract class NoticePageFragment<T> extends BaseFragment {
    public CToolbar toolbar;
    public ListView listView;
    public TextView emptyView;
    public View loadingView;
    public Button actionButton;
    public final List<T> rows = new ArrayList<>();
    public ArrayAdapter<T> adapter;

    /** The page's title. */
    @StringRes
    public abstract int getTitle();

    /** The line a row reads. */
    public abstract CharSequence getRowText(T row);

    /** Reads the rows, then calls {@link #showRows(List)}. */
    public abstract void load();

    public void onRowClick(T row, int position) {
    }

    /** The list view's choice mode (single rows by default). */
    public int getChoiceMode() {
        return ListView.CHOICE_MODE_NONE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notice_page, container, false);
        toolbar = root.findViewById(R.id.toolbar);
        listView = root.findViewById(R.id.list_view);
        emptyView = root.findViewById(R.id.tv_empty);
        loadingView = root.findViewById(R.id.pb_loading);
        actionButton = root.findViewById(R.id.btn_action);
        if (getActivity() instanceof BaseSearchActivity2) {
            toolbar.setVisibility(View.GONE);
        }
        toolbar.setTitle(getTitle());
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                if (view == bar.getLeftAction()) {
                    getActivity().onBackPressed();
                } else {
                    onRightAction();
                }
            }
        });
        int choiceMode = getChoiceMode();
        adapter = new ArrayAdapter<T>(inflater.getContext(), choiceMode == ListView.CHOICE_MODE_MULTIPLE
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1,
                android.R.id.text1, rows) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getRowText(getItem(position)));
                return view;
            }
        };
        listView.setChoiceMode(choiceMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(rows.get(position), position);
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
    }

    /** The toolbar's right action was tapped. */
    public void onRightAction() {
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /** Shows the rows read; null when they could not be read. */
    public void showRows(List<T> list) {
        if (getView() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        rows.clear();
        if (list != null) {
            rows.addAll(list);
        }
        listView.clearChoices();
        adapter.notifyDataSetChanged();
        emptyView.setText(list == null ? R.string.notice_load_failed : R.string.notice_list_empty);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The rows of a list answer; null when it failed. */
    public static <T> List<T> rowsOf(TData<DataInfo<T>> result) {
        if (result == null || result.getResult() != 1) {
            return null;
        }
        return result.getData() == null || result.getData().getList() == null
                ? new ArrayList<T>() : result.getData().getList();
    }

    /** The rows ticked, in list order. */
    public List<T> getCheckedRows() {
        List<T> checked = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(rows.get(i));
            }
        }
        return checked;
    }
}
