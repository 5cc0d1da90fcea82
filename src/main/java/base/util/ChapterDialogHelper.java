package base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Helpers for views bound after background work: whether their screen is gone, and image loading.
 */
public class ChapterDialogHelper {

    /** Whether the activity behind the context is finishing or destroyed. */
    public static boolean isContextDestroyed(Context context) {
        // Unwraps wrappers until an Activity or a plain context remains.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A context with no activity behind it counts as alive; only null counts as gone.
        return context == null;
    }

    /** Loads the image of url into view, showing placeholder meanwhile and for an empty url. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        if (isContextDestroyed(context)) {
            // Glide refuses loads for a destroyed activity, so nothing is started then.
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        // The placeholder also stays when the load fails.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    /** Whether the screen is already going (finishing or destroyed), so it is not closed again. */
    public static boolean isShowing(Context context) {
        return isContextDestroyed(context);
    }

    /** Whether the soft keyboard covers part of the activity's window. */
    public static boolean isKeyboardShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // A hidden strip over a quarter of the height counts: height 2000, visible bottom 1400
        // gives 600, over 500.
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    /** Whether the screen is gone, so nothing more is opened from it. */
    public static boolean isBlocked(Context context) {
        return isContextDestroyed(context);
    }

    /** Whether the activity is finishing or destroyed (or gone). */
    public static boolean isFinishing(Activity activity) {
        return isContextDestroyed(activity);
    }
}
