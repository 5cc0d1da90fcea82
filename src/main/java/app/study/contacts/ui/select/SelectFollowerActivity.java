package app.study.contacts.ui.select;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen picking among the people the user follows, for now a plain one showing what it was opened for (from, choiceModel, isfollower, selectedItems).
 */
public class SelectFollowerActivity extends ExtrasActivity {
    public SelectFollowerActivity() {
        // The title comes from this string resource; all else is left to ExtrasActivity.
        super(R.string.select_follower_title);
    }
}
