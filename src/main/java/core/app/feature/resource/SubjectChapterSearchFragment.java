package core.app.feature.resource;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * Searches the chapters of a subject, for now a plain page showing what it was opened for and the
 * words searched.
 */
public class SubjectChapterSearchFragment extends ExtrasFragment {
    public SubjectChapterSearchFragment() {
        super(R.string.resource_chapter_search_title);
    }

    /**
     * Before the page's view exists argumentsView is null and the search is dropped; each search
     * shown gets a line of its own.
     */
    public void search(String key) {
        if (argumentsView != null) {
            argumentsView.append(getString(R.string.resource_searched, key) + "\n");
        }
    }
}
