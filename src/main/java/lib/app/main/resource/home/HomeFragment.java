package lib.app.main.resource.home;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * The resource home page (the subjects and resources a user keeps), for now a plain page showing
 * what it was opened for.
 */
public class HomeFragment extends ExtrasFragment {
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public HomeFragment() {
        super(R.string.resource_home_title);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
}
