package app.core.common;

import android.content.Context;

/** Resource ids looked up by type and name; 0 when the app has no such resource. */
public class ResourceUtil {

    /**
     * Names are looked up in the app's own package. An unknown name or type gives 0 rather than
     * throwing.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, "layout", name);
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, "id", name);
    }
}
