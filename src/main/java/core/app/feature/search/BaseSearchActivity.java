package core.app.feature.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

/**
 * A search screen whose page is put under the search bar when it opens, and which hands each
 * search to {@link #onSearch(String)}. {@link #searchType} says which search it is.
 */
public abstract class BaseSearchActivity extends com.elnoren.mobile.search.ui.BaseSearchActivity {
    public int searchType;
    /** Whether earlier searches are kept and offered; the screens here turn it off. */
    public boolean historyEnabled = true;
    /** Whether typing searches at once, without the search button. */
    public boolean autoSearch = true;

    public abstract Fragment getContentFragment();

    public abstract void onSearch(String key);

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place while the base activity sets itself
        // up.
        requestType = searchType;
        super.onCreate(savedInstanceState);
        // commitNow, so the page is attached by the time onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, getContentFragment()).commitNow();
    }

    @Override
    public void updateSuggestions(String query) {
        super.updateSuggestions(query);
        // Blank queries never search. Others are trimmed, so "  abc " searches "abc".
        if (autoSearch && query.trim().length() > 0) {
            doSearch(query.trim());
        }
    }

    @Override
    public void doSearch(String query) {
        onSearch(query);
    }

    @Override
    public Fragment getResultFragment() {
        return getContentFragment();
    }
}
