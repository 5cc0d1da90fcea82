package lib.app.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.library.app.FragmentContainerActivity;

/**
 * Opens a screen by its class with arguments: an activity with the bundle as its extras, or a
 * fragment inside {@link FragmentContainerActivity} with the bundle as its arguments.
 */
public class ActivityLauncher {

    /**
     * A Fragment subclass cannot be started by itself, so it goes as a class extra to
     * FragmentContainerActivity, with the bundle (null or not) under EXTRAS_KEY. Any other class
     * is started directly, with the bundle's entries copied into the extras.
     */
    public static Intent intentFor(Context context, Class<?> target, Bundle args) {
        if (Fragment.class.isAssignableFrom(target)) {
            Intent intent = new Intent(context, FragmentContainerActivity.class);
            intent.putExtra(FragmentContainerActivity.FRAGMENT_KEY, target);
            intent.putExtra(FragmentContainerActivity.EXTRAS_KEY, args);
            return intent;
        }
        Intent intent = new Intent(context, target);
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    public static void start(Context context, Class<?> target, Bundle args) {
        Intent intent = intentFor(context, target, args);
        // A context that is not an activity, such as a service or the application, can only start
        // an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, Class<?> target, Bundle args, int requestCode) {
        activity.startActivityForResult(intentFor(activity, target, args), requestCode);
    }

    /** The same as {@link #start(Context, Class, Bundle)}. */
    public static void launch(Context context, Class<?> target, Bundle args) {
        start(context, target, args);
    }

    /** From an activity, which gets the result; without animation the screen appears at once. */
    public static void launch(Activity activity, Class<?> target, Bundle args, int requestCode, boolean animation) {
        startForResult(activity, target, args, requestCode);
        if (!animation) {
            // Must follow the start call: passing (0, 0) then drops both the enter and exit
            // animations.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Same rule as above, for a ready-made intent. The flag is added to the caller's own intent
     * object.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, Class<?> target, Bundle args, int requestCode) {
        // The result goes to this fragment's onActivityResult. The fragment must be attached, or
        // getActivity() is null.
        fragment.startActivityForResult(intentFor(fragment.getActivity(), target, args), requestCode);
    }

    /** From a fragment, which gets the result; without animation the screen appears at once. */
    public static void startForResult(Fragment fragment, Class<?> target, Bundle args, int requestCode, boolean animation) {
        fragment.startActivityForResult(intentFor(fragment.getActivity(), target, args), requestCode);
        if (!animation) {
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }
}
