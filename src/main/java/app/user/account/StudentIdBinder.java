package app.user.account;

import android.support.v4.app.Fragment;

import lib.mobile.course.web.WebLauncher;

/**
 * Binding the account to a student number: the unit's binding page opens in the web viewer; the
 * page itself leads to ignoreUrl when the user skips it.
 */
public class StudentIdBinder {
    /**
     * The fragment must be attached, since its activity opens the page.
     */
    public static void bind(Fragment fragment, String bindUrl, String ignoreUrl) {
        WebLauncher.open(fragment.getActivity(), null, bindUrl);
    }
}
