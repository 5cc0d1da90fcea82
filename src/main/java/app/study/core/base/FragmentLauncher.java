/*
 * Starts FragmentContainerActivity with the fragment class and its argument bundle as extras. The
 * result comes back to the calling activity's onActivityResult under requestCode.
 */
package app.study.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.library.app.FragmentContainerActivity;

/**
 * Opens a page (fragment) full screen, for its result.
 */
public class FragmentLauncher {
    public static void startForResult(Activity activity, Class<? extends Fragment> page, Bundle args, int requestCode) {
        Intent intent = new Intent(activity, FragmentContainerActivity.class);
        // A Class object is Serializable, so the page's type can travel as an intent extra.
        intent.putExtra(FragmentContainerActivity.FRAGMENT_KEY, page);
        intent.putExtra(FragmentContainerActivity.EXTRAS_KEY, args);
        activity.startActivityForResult(intent, requestCode);
    }
}
