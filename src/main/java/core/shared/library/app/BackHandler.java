package core.shared.library.app;

/**
 * A fragment that handles the back press before its activity does: when canGoBack is true,
 * onBackPressed runs and returns whether it consumed the press.
 */
public interface BackHandler {
    boolean canGoBack();

    /**
     * Returning false leaves the back press to the activity's own handling.
     */
    boolean onBackPressed();
}
