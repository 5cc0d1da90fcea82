package core.shared.library.app;

import d.g.t.n.LanguageUtils;
import lib.base.common.app.ActivityLifecycleManager;

/**
 * Keeps the app's language when the system's language changes.
 */
public class LocaleHelper {
    /**
     * A change of the system's language resets the app's resources to it: put the language the
     * user picked for the app back (with none picked, the app follows the new system language).
     */
    public static void onLocaleChanged() {
        // Applied to the context kept by ActivityLifecycleManager rather than a caller's, so
        // callers pass nothing.
        LanguageUtils.applyLanguage(ActivityLifecycleManager.getInstance().getContext());
    }
}
