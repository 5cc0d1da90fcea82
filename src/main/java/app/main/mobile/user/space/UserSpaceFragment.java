package app.main.mobile.user.space;

import com.elnoren.core.ExtrasFragment;
import com.elnoren.mobile.R;

/**
 * A user's space ("uid", "puid", "name"), for now a plain page showing what it was opened for.
 */
public class UserSpaceFragment extends ExtrasFragment {
    public UserSpaceFragment() {
        // Only the title is set here.
        super(R.string.web_user_space_title);
    }
}
