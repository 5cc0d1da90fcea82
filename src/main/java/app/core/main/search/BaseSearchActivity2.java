package app.core.main.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

import base.core.app.search.SearchPresenter;
import lib.common.app.page.SearchPage;

/**
 * A search screen whose results are a {@link SearchPage} fragment: the subclass makes the page in
 * {@link #createSearchPage()}, which gets the screen's extras (and its "searchType") as its
 * arguments, and each settled query is handed to the page while searching is enabled (it is
 * unless the subclass turns it off).
 */
public abstract class BaseSearchActivity2 extends BaseSearchActivity implements SearchPresenter.Callback2 {
    /** Which search this screen is. */
    public int searchType;
    public boolean searchEnabled = true;
    public SearchPage searchPage;

    public abstract SearchPage createSearchPage();

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
        if (presenter != null) {
            presenter.setSearchEnabled(searchEnabled);
        }
    }

    /** The hint in the search input. */
    public String getSearchHint() {
        return getString(R.string.search_hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestType = searchType;
        super.onCreate(savedInstanceState);
        presenter.setSearchEnabled(searchEnabled);
        presenter.setCallback(this);
        tvSend.setHint(getSearchHint());
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.container);
        if (page instanceof SearchPage) {
            searchPage = (SearchPage) page;
        } else {
            searchPage = createSearchPage();
            page = (Fragment) searchPage;
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            args.putInt("searchType", searchType);
            page.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
        }
    }

    @Override
    public void onSearch(String query) {
        doSearch(query);
    }

    @Override
    public void doSearch(String query) {
        searchPage.onSearch(query);
    }

    @Override
    public Fragment getResultFragment() {
        return (Fragment) searchPage;
    }
}
