package base.core.library.ui.helper;

/**
 * Tells whether a screen can be swiped away: false while it still has a level of its own to go
 * back through (an open folder).
 */
public interface BackChecker {
    /**
     * False keeps the screen from being swiped away.
     */
    boolean canGoBack();
}
