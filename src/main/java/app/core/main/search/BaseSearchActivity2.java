package app.core.main.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

import base.core.app.search.SearchPresenter;
import lib.common.app.page.SearchPage;

/**
 * A search screen whose results are a {@link SearchPage} fragment under the search bar: the
 * subclass makes the page in {@link #createSearchPage()}, which gets the screen's extras (and its
 * "searchType") as its arguments. A settled query (while searching is enabled), or with instant
 * search every change of the text, goes to {@link #performSearch(String)}, which hands it to the
 * page. Subclasses set {@link #searchType}, instant search and whether submitting searches before
 * super.onCreate.
 */
public abstract class BaseSearchActivity2 extends BaseSearchActivity implements SearchPresenter.Callback2 {
    /** Which search this screen is. */
    public int searchType;
    /** Whether every change of the text searches, not only a submitted query. */
    public boolean instantSearch;
    /** Whether a submitted query searches. */
    public boolean searchEnabled = true;
    /**
     * Either the page restored by the fragment manager or the one made by createSearchPage().
     */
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
        // When no presenter exists yet, onCreate passes the flag on later.
        if (presenter != null) {
            presenter.setSearchEnabled(searchEnabled);
        }
    }

    /** The hint in the search input. */
    public String getSearchHint() {
        return getString(R.string.search_hint);
    }

    /** Searches the page for the key. */
    public void performSearch(String key) {
        if (searchPage != null) {
            searchPage.onSearch(key);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is copied before super.onCreate, so searchType must already be set.
        requestType = searchType;
        super.onCreate(savedInstanceState);
        // Only a screen started for a result has a calling activity, which makes this screen a
        // picker.
        selectMode = getCallingActivity() != null;
        // The search bar is the parent of the text field.
        headerView = (View) tvSend.getParent();
        // The presenter gets the flag only now, because a subclass may have set it before
        // super.onCreate.
        presenter.setSearchEnabled(searchEnabled);
        presenter.setCallback(this);
        tvSend.setHint(getSearchHint());
        // After a recreation the fragment manager restores the page, which is reused instead of
        // adding a second one.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.container);
        if (page instanceof SearchPage) {
            searchPage = (SearchPage) page;
        } else {
            searchPage = createSearchPage();
            page = (Fragment) searchPage;
            // The extras are copied, so the page's arguments do not share the intent's bundle.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            args.putInt("searchType", searchType);
            page.setArguments(args);
            // commitNow attaches the page before onCreate returns, so searches can reach it at
            // once.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
        }
    }

    @Override
    public void onSearch(String query) {
        // A query submitted through the presenter callback ends in performSearch, just as instant
        // search does.
        doSearch(query);
    }

    @Override
    public void doSearch(String query) {
        performSearch(query);
    }

    @Override
    public Fragment getResultFragment() {
        return (Fragment) searchPage;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (instantSearch) {
            // Every change searches, including an empty text.
            performSearch(s.toString());
        }
    }
}
