package lib.study.app.resource;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * A user's subjects and their folders, for now a plain page showing what it was opened for (the
 * folder key, where it came from, whether it shows a toolbar).
 */
public class ResSubjectFragment extends ExtrasFragment {
    public ResSubjectFragment() {
        // The base page shows this title.
        super(R.string.resource_subject_title);
    }

    /**
     * Opened without arguments.
     */
    public static ResSubjectFragment newInstance() {
        return new ResSubjectFragment();
    }
}
