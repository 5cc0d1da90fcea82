package shared.app.library.ui.helper;

/**
 * Asked before a screen goes back: true when the screen handles it itself.
 */
public interface BackPressHandler {
    /**
     * Return false to let the screen go back as usual.
     */
    boolean handleBackPress();
}
