package app.core.main.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

import base.core.app.search.SearchPresenter;
import lib.common.app.page.SearchPage;

/**
 * A search screen whose results are a {@link SearchPage} fragment: the page gets the screen's
 * extras (and "searchType") as its arguments and each settled keyword. Subclasses set
 * {@link #searchType} before super.onCreate.
 */
public abstract class BaseSearchActivity2 extends BaseSearchActivity {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestType = searchType;
        super.onCreate(savedInstanceState);
        searchPage = createSearchPage();
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putInt("searchType", searchType);
        Fragment fragment = getResultFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        presenter.setSearchEnabled(searchEnabled);
        presenter.setCallback(new SearchPresenter.Callback2() {
            @Override
            public void onSearch(String query) {
                doSearch(query);
            }
        });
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
