package shared.app.mobile.cloud.search;

import android.os.Bundle;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * Searches the user's cloud disk, for now a plain page showing what it was opened for and the
 * words searched.
 */
public class CloudSearchFragment extends ExtrasFragment {
    public CloudSearchFragment() {
        super(R.string.cloud_search_title);
    }

    public static CloudSearchFragment newInstance(Bundle args) {
        CloudSearchFragment fragment = new CloudSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Whether the page's screen is gone or going. */
    public boolean isFinishing() {
        // With no screen attached, the page counts as finishing, so late results are not shown on
        // a detached page.
        return getActivity() == null || getActivity().isFinishing();
    }

    public void searchKeyword(String keyword) {
        // A search that comes while argumentsView is null is dropped. Each one that lands adds one
        // line.
        if (argumentsView != null) {
            argumentsView.append(getString(R.string.resource_searched, keyword) + "\n");
        }
    }
}
