package shared.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import java.util.Collection;
import java.util.Map;

/** Emptiness of any value: null, an empty or blank string, collection, map or array; the app's version name. */
public class ObjectUtils {
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            // Blank counts as empty: "  " is empty, " a " is not.
            return value.toString().trim().length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            // Works for arrays of primitives too, which can't be cast to Object[].
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        // Every other value counts as filled, zero and false included.
        return false;
    }

    /** The installed app's version name, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no version name also gives "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
