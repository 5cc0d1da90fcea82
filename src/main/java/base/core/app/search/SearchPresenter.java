package base.core.app.search;

import lib.common.util.StringUtils2;

/**
 * Holds the query of a search screen and, while searching is enabled, turns a settled query (one
 * the user submitted or picked) into a search.
 */
public class SearchPresenter {

    public interface Callback2 {
        void onSearch(String query);
    }

    public String query;
    public boolean searchEnabled;
    public Callback2 callback;

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /** Keeps the query as typed, without searching. */
    public void setQuery(String query) {
        // Typing only stores the text, so a keystroke does not start a search.
        this.query = query;
    }

    /** The query is settled: search for it. */
    public void updateQuery(String query) {
        this.query = query;
        search();
    }

    /** Searches the current query; a blank one is not searched. */
    public void search() {
        // Nothing happens while disabled, without a callback, or for null, empty or blank text.
        if (searchEnabled && callback != null && !StringUtils2.isBlank(query)) {
            callback.onSearch(query);
        }
    }
}
