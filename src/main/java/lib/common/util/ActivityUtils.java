package lib.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen helpers: images into views, and the soft keyboard.
 */
public class ActivityUtils {
    public static void loadImage(Context context, String url, ImageView view) {
        // Glide ties the load to the context's lifecycle and throws for a destroyed activity.
        // Check isFinished first.
        Glide.with(context).load(url).into(view);
    }

    /** The image, with the placeholder drawable shown while it loads and when it fails. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    /** The image, with one drawable shown while it loads and another when it fails. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(error)).into(view);
    }

    /** Whether the activity is gone or going: finishing or destroyed. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** Copies a file; false when it could not be read or written. */
    public static boolean copyFile(java.io.File from, java.io.File to) {
        // Both streams are closed on every path. An existing target is overwritten, and a failed
        // copy can leave part of it behind.
        try (java.io.InputStream in = new java.io.FileInputStream(from); java.io.OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the file, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void showSoftInput(Activity activity, View view) {
        // Focus comes first because the keyboard only opens for a focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // A view not attached to a window has a null token, and then nothing is hidden.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Writes the bitmap to the file at path (making its folder) in the format and quality; false when it could not. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        // Parent folders are made first, since FileOutputStream does not create them.
        new java.io.File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A lossless format such as PNG ignores the quality.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The message of a failed request, or a plain one when it has none. */
    public static String getErrorMessage(Context context, Exception e) {
        return e.getMessage() != null ? e.getMessage() : context.getString(com.elnoren.mobile.R.string.topic_list_load_failed);
    }

    /** The height of the screen's status bar, 0 when the system names none. */
    public static int getStatusBarHeight(Activity activity) {
        // Looked up by name in the system's resources; an id of 0 means the name is absent.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
