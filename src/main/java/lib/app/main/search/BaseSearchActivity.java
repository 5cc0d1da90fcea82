package lib.app.main.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.elnoren.mobile.R;

/**
 * A search screen whose results fragment the subclass makes in {@link #createSearchFragment()};
 * a submitted query, or with instant search every change of the text, goes to
 * {@link #onSearch(String)}. Subclasses set {@link #searchType} and instant search before
 * super.onCreate.
 */
public abstract class BaseSearchActivity extends com.elnoren.mobile.search.ui.BaseSearchActivity {
    /** Which search this screen is. */
    public int searchType;
    public boolean instantSearch = true;
    /** The search input. */
    public EditText searchInput;

    public abstract Fragment createSearchFragment();

    public abstract void onSearch(String key);

    public void setInstantSearch(boolean instantSearch) {
        this.instantSearch = instantSearch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // searchType is copied here, before super.onCreate, so a subclass must set it earlier;
        // later changes do not reach requestType.
        requestType = searchType;
        super.onCreate(savedInstanceState);
        // tvSend is set by super.onCreate, so this line must come after that call.
        searchInput = tvSend;
        // commitNow attaches the results fragment at once, so it exists when onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, createSearchFragment()).commitNow();
    }

    @Override
    public void updateSuggestions(String query) {
        super.updateSuggestions(query);
        // With instant search, every change of the text runs a search as well as updating the
        // suggestions.
        if (instantSearch) {
            onSearch(query);
        }
    }

    @Override
    public void doSearch(String query) {
        onSearch(query);
    }

    @Override
    public Fragment getResultFragment() {
        return createSearchFragment();
    }
}
