/*
 * Suggestions and results both come from the query passed to search(isEdit, query). If the view
 * does not exist yet, only the latest request is parked in pendingEdit and pendingQuery and
 * replayed from onViewCreated. Otherwise a settled query (isEdit false) is first saved to the
 * history and opened as a web page, and in both cases the suggestion list is refilled from the
 * history. The history is a JSON array string in PrefStore under PREF_NAME and KEY_HISTORY, newest
 * first, at most MAX_HISTORY entries. A tapped suggestion goes to suggestionListener, which
 * decides what to do with it.
 */
package base.core.app.study.home.homepage.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import base.core.app.study.home.homepage.SuggestionListener;
import common.util.PrefStore;
import lib.common.util.StringUtils2;
import lib.mobile.course.web.WebLauncher;

/**
 * The resource search under the search bar: while the user types it suggests earlier searches
 * that contain the text; a search is remembered and its results page opens. The results page is
 * the "search_url" argument, or the portal's search page, with the query as "kw".
 */
public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Used when there is no "search_url" argument or it is empty.
     */
    public static final String DEFAULT_SEARCH_URL = "https://home.portal.example/proxy/search";
    public static final String PREF_NAME = "home_search";
    public static final String KEY_HISTORY = "history";
    /**
     * remember() keeps only this many of the newest entries.
     */
    public static final int MAX_HISTORY = 10;

    public String searchUrl;
    public SuggestionListener suggestionListener;
    public ListView suggestionList;
    public ArrayAdapter<String> suggestionAdapter;
    /** A search asked for before the view exists, run once it does. */
    public boolean pendingEdit;
    /**
     * A second call before the view exists overwrites the first, so only the last request runs.
     */
    public String pendingQuery;

    public void setSuggestionListener(SuggestionListener listener) {
        this.suggestionListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // May stay null; resultUrl then falls back to DEFAULT_SEARCH_URL.
            searchUrl = getArguments().getString("search_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        suggestionList = view.findViewById(R.id.lv_suggestions);
        // Backed by a growable list because showSuggestions clears it and adds to it.
        suggestionAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingQuery != null) {
            String query = pendingQuery;
            // Cleared before the replay so the request runs once; search no longer defers here
            // because onCreateView has already set suggestionList.
            pendingQuery = null;
            search(pendingEdit, query);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the list gone, later search calls are parked again until a new view is created.
        suggestionList = null;
    }

    /** While editing, suggestions for the text; otherwise the search itself. */
    public void search(boolean isEdit, String query) {
        if (suggestionList == null) {
            pendingEdit = isEdit;
            pendingQuery = query;
            return;
        }
        if (!isEdit) {
            remember(query);
            WebLauncher.open(getContext(), query, resultUrl(query));
        }
        // Runs after remember, so a settled query already shows up among its own suggestions.
        showSuggestions(query);
    }

    public String resultUrl(String query) {
        String base = StringUtils2.isEmpty(searchUrl) ? DEFAULT_SEARCH_URL : searchUrl;
        // appendQueryParameter encodes the query and keeps any parameters already in the base; the
        // query "a b" is added as kw=a%20b.
        return Uri.parse(base).buildUpon().appendQueryParameter("kw", query).build().toString();
    }

    private void showSuggestions(String query) {
        // Matching ignores case under fixed root rules and trims the typed text; an empty text is
        // contained in every entry, so the whole history is shown.
        String text = query.trim().toLowerCase(Locale.ROOT);
        List<String> suggestions = new ArrayList<>();
        for (String earlier : history()) {
            if (earlier.toLowerCase(Locale.ROOT).contains(text)) {
                suggestions.add(earlier);
            }
        }
        suggestionAdapter.clear();
        suggestionAdapter.addAll(suggestions);
    }

    /** Earlier searches, the latest first. */
    public List<String> history() {
        List<String> history = new ArrayList<>();
        try {
            // "[]" stands in when nothing was saved yet.
            JSONArray saved = new JSONArray(PrefStore.getString(getContext(), PREF_NAME, KEY_HISTORY, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                history.add(saved.getString(i));
            }
        } catch (JSONException e) {
            // A stored value that is not a valid JSON array gives an empty history, including
            // entries read before the failure.
            history.clear();
        }
        return history;
    }

    private void remember(String query) {
        List<String> history = history();
        // Removes an exact (case-sensitive) earlier copy, so a repeat moves to the front: [b, a,
        // c] plus "a" becomes [a, b, c].
        history.remove(query);
        history.add(0, query);
        JSONArray saved = new JSONArray();
        // With 10 saved entries and a new query the list holds 11, so the oldest is dropped.
        for (int i = 0; i < Math.min(MAX_HISTORY, history.size()); i++) {
            saved.put(history.get(i));
        }
        PrefStore.putString(getContext(), PREF_NAME, KEY_HISTORY, saved.toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (suggestionListener != null) {
            // position indexes the adapter's current, filtered suggestions.
            suggestionListener.onSuggestionPicked(suggestionAdapter.getItem(position));
        }
    }
}
