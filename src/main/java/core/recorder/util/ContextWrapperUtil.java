package core.recorder.util;

import android.content.Context;
import android.content.ContextWrapper;

/** The context a screen of the host app works in: the host's own, wrapped. */
public class ContextWrapperUtil {

    /**
     * Each call makes a new wrapper, which passes every call through to base.
     */
    public static Context wrap(Context base) {
        return new ContextWrapper(base);
    }
}
