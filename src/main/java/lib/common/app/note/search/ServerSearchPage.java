/*
 * Subclasses supply the search address, the row text and the tap action; this class does the rest.
 * onSearch starts a SearchTask, which fetches the address with ApiClient.get on a background
 * thread and reads the answer with Gson as a TDataList. onPostExecute then refills two parallel
 * lists, the JSON items and the lines describe() makes of them, which an ArrayAdapter shows. A
 * null list from the task means failure, and the empty view's text tells it apart from an empty
 * result.
 */
package lib.common.app.note.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.gartetor.to.TDataList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;
import lib.common.app.page.SearchPage;

/**
 * A search page over a platform list: for each keyword it asks the page's address and lists the
 * answer's items ({"result":1,"data":{"list":[...]}}) by their text.
 */
public abstract class ServerSearchPage extends BaseFragment implements SearchPage, AdapterView.OnItemClickListener {
    public ListView listView;
    public TextView emptyView;
    /**
     * Kept in step with lines: both are cleared and refilled together, so a row's position indexes
     * its item.
     */
    public final List<JsonObject> items = new ArrayList<>();
    public final List<String> lines = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    /** Where to search for the keyword. */
    public abstract String searchUrl(String keyword);

    /** The text that shows an item. */
    public abstract String describe(JsonObject item);

    /** What a tap on an item does. */
    public abstract void onItemPicked(JsonObject item);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        listView = view.findViewById(R.id.lv_results);
        emptyView = view.findViewById(R.id.tv_empty);
        emptyView.setText(R.string.search_hint_keyword);
        Button confirm = view.findViewById(R.id.btn_confirm);
        confirm.setVisibility(View.GONE);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onSearch(String keyword) {
        // searchUrl runs on the calling thread; only the request and the parsing run in the
        // background.
        new SearchTask().execute(searchUrl(keyword));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid because lines was built from items in the same order during the last refill.
        onItemPicked(items.get(position));
    }

    /** The item's text under key, or "". */
    public static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private class SearchTask extends AsyncTask<String, Void, List<JsonObject>> {
        @Override
        protected List<JsonObject> doInBackground(String... urls) {
            try {
                String answer = ApiClient.get(urls[0]);
                // An empty or null answer counts as a failure.
                if (TextUtils.isEmpty(answer)) {
                    return null;
                }
                TDataList<JsonObject> result = GsonProvider.getGson().fromJson(answer, TDataList.getType(JsonObject.class));
                // Only result 1 counts as success; any other value, or an answer Gson reads as
                // null, is a failure.
                if (result == null || result.getResult() != 1) {
                    return null;
                }
                // A successful answer without data or without a list is an empty result, not a
                // failure.
                return result.getData() == null || result.getData().getList() == null
                        ? new ArrayList<JsonObject>() : result.getData().getList();
            } catch (Exception e) {
                e.printStackTrace();
                // Network errors and parse errors alike end as a failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<JsonObject> found) {
            if (!isAdded()) {
                return;
            }
            items.clear();
            lines.clear();
            // On failure both lists stay empty, so the results of an earlier search disappear.
            if (found != null) {
                items.addAll(found);
                for (JsonObject item : found) {
                    lines.add(describe(item));
                }
            }
            adapter.notifyDataSetChanged();
            // A failed request shows search_failed, while result 1 with an empty list shows
            // search_no_result; either way the text shows only while the list is empty.
            emptyView.setText(found == null ? R.string.search_failed : R.string.search_no_result);
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
