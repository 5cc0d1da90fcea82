package app.core.main.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

import lib.common.app.page.SearchPage;
import lib.common.util.StringUtils2;

/**
 * A search screen whose results are one {@link SearchPage} (made by {@link #createSearchPage()},
 * with the screen's extras as its arguments) under the search bar. A submitted query, or with
 * instant search every change of the text, goes to {@link #performSearch(String)}. Subclasses set
 * {@link #searchType}, instant search and whether submitting searches before super.onCreate.
 */
public abstract class BaseSearchActivity2 extends BaseSearchActivity {
    /** Which search this screen is. */
    public int searchType;
    /** Whether every change of the text searches, not only a submitted query. */
    public boolean instantSearch;
    /** Whether a submitted query searches. */
    public boolean searchEnabled = true;
    public SearchPage searchPage;
    /** Whether the screen was opened to pick something (for its result). */
    public boolean selectMode;
    /** The search bar at the top. */
    public View headerView;

    public abstract SearchPage createSearchPage();

    public void setInstantSearch(boolean instantSearch) {
        this.instantSearch = instantSearch;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    /** The hint of the search input; none by default. */
    public String getSearchHint() {
        return null;
    }

    /** Searches the page for the key. */
    public void performSearch(String key) {
        if (searchPage != null) {
            searchPage.search(key);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestType = searchType;
        super.onCreate(savedInstanceState);
        selectMode = getCallingActivity() != null;
        headerView = (View) tvSend.getParent();
        presenter.setSearchEnabled(searchEnabled);
        String hint = getSearchHint();
        if (!StringUtils2.isEmpty(hint)) {
            tvSend.setHint(hint);
        }
        searchPage = createSearchPage();
        searchPage.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, searchPage).commit();
    }

    @Override
    public void doSearch(String query) {
        performSearch(query);
    }

    @Override
    public Fragment getResultFragment() {
        return searchPage;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (instantSearch) {
            performSearch(s.toString());
        }
    }
}
