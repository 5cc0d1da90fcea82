package lib.app.contacts.ui.select;

import com.elnoren.mobile.R;

import lib.core.mobile.ApiUrlProvider;

/**
 * Picks people of the user's organisation; they are given back as "selectedItems".
 */
public class DeptSelectFragment extends PersonPickPage {
    @Override
    public int getTitle() {
        return R.string.group_pick_dept_title;
    }

    @Override
    public String getPath() {
        // uid() is "" when no one is signed in.
        return ApiUrlProvider.getDeptPersonsUrl(uid(), "");
    }

    @Override
    public String getResultKey() {
        return "selectedItems";
    }
}
