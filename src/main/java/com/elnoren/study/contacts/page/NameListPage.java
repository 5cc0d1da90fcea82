/*
 * Loads a list from getListUrl on a thread pool, parses data.list into items, and posts the result
 * to the main thread through handler. There, show filters items by keyword into shown and names.
 * names backs the ArrayAdapter, and shown holds the matching objects at the same positions, so a
 * tapped row index finds its JSON object for onPick. Subclasses supply the address and the pick
 * action, and may override label for the row text.
 */
package com.elnoren.study.contacts.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.study.contacts.R;
import com.gartetor.loader.DepDataLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import com.elnoren.core.BaseFragment;

import app.base.ThreadPools;
import lib.common.app.page.SearchPage;
import lib.common.util.StringUtils2;

/**
 * A list of named things (courses, groups) loaded from the platform ({"result": 1, "data":
 * {"list": [{"name": ...}]}}) and narrowed down by the keyword; a tap goes to {@link #onPick}.
 */
public abstract class NameListPage extends BaseFragment implements SearchPage, AdapterView.OnItemClickListener {
    public ListView listView;
    public TextView emptyView;
    public View loadingView;
    public Button confirmButton;
    public final List<JsonObject> items = new ArrayList<>();
    /**
     * show fills shown and names together, so names.get(i) is always the label of shown.get(i).
     */
    public final List<JsonObject> shown = new ArrayList<>();
    public final List<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public String keyword = "";
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The address of the list. */
    protected abstract String getListUrl();

    /** Called when the item is tapped. */
    protected abstract void onPick(JsonObject item);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_person_list, container, false);
        listView = view.findViewById(R.id.lv_persons);
        emptyView = view.findViewById(R.id.tv_persons_empty);
        loadingView = view.findViewById(R.id.pb_persons_loading);
        confirmButton = view.findViewById(R.id.btn_persons_confirm);
        confirmButton.setVisibility(View.GONE);
        // The adapter keeps the names list itself, so show refills that list in place and notifies
        // the adapter instead of building a new one.
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_name, R.id.tv_item_name, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        load();
        return view;
    }

    private void load() {
        loadingView.setVisibility(View.VISIBLE);
        // The address is read on the main thread, before the background task starts.
        final String url = getListUrl();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<JsonObject> loaded = new ArrayList<>();
                String failure = null;
                try {
                    JsonObject json = DepDataLoader.requestJson(url, null, null);
                    JsonElement data = json.get("data");
                    // A missing data object, or a list that is not an array, leaves loaded empty
                    // with no error, so the page shows the not-found text.
                    if (data != null && data.isJsonObject() && data.getAsJsonObject().get("list") instanceof JsonArray) {
                        for (JsonElement item : data.getAsJsonObject().getAsJsonArray("list")) {
                            // An element that is not an object throws here; the objects read
                            // before it are still posted, with the exception's message as the
                            // empty text.
                            loaded.add(item.getAsJsonObject());
                        }
                    }
                } catch (Exception e) {
                    // A null message leaves error null, so the not-found text stays.
                    failure = e.getMessage();
                }
                final String error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is gone once the fragment's view is destroyed; touching the
                        // views then would fail.
                        if (getView() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        items.clear();
                        items.addAll(loaded);
                        show();
                        // This has to come after show, which resets the empty text to not-found;
                        // the error shows only when no rows are shown.
                        if (error != null) {
                            emptyView.setText(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * A missing or JSON-null name gives "", which a non-empty keyword never matches.
     */
    protected static String name(JsonObject item) {
        JsonElement name = item.get("name");
        return name == null || name.isJsonNull() ? "" : name.getAsString();
    }

    @Override
    public void onSearch(String keyword) {
        // A null keyword becomes "", and blanks are trimmed: " Bio " becomes "Bio".
        this.keyword = keyword == null ? "" : keyword.trim();
        // Before the view exists the adapter is not set; the keyword is kept and applied when the
        // load calls show.
        if (getView() != null) {
            show();
        }
    }

    /** Shows the items whose name holds the keyword, ignoring case. */
    public void show() {
        shown.clear();
        names.clear();
        for (JsonObject item : items) {
            // Matching ignores case: the keyword "bio" matches "Biology".
            if (StringUtils2.isEmpty(keyword) || name(item).toLowerCase().contains(keyword.toLowerCase())) {
                shown.add(item);
                names.add(label(item));
            }
        }
        adapter.notifyDataSetChanged();
        // Resetting the text each time means a later search replaces an earlier load error with
        // the not-found text.
        emptyView.setText(R.string.contacts_nothing_found);
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** How the item's row reads. */
    protected String label(JsonObject item) {
        return name(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes shown directly, since no header rows are added to the list.
        onPick(shown.get(position));
    }
}
