package common.core.feature.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

/**
 * A search screen whose results fragment the subclass makes in {@link #createFragment()}; a
 * submitted query goes to {@link #onSearch(String)}. Subclasses set {@link #searchType} before
 * super.onCreate.
 */
public abstract class BaseSearchActivity extends com.elnoren.mobile.search.ui.BaseSearchActivity {
    /** Which search this screen is. */
    public int searchType;

    public abstract Fragment createFragment();

    public abstract void onSearch(String keyword);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied before super.onCreate so the base screen starts with this type; a searchType set
        // later is not seen.
        requestType = searchType;
        super.onCreate(savedInstanceState);
        // commitNow puts the results fragment in place before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, createFragment()).commitNow();
    }

    @Override
    public void doSearch(String query) {
        onSearch(query);
    }

    @Override
    public Fragment getResultFragment() {
        return createFragment();
    }
}
