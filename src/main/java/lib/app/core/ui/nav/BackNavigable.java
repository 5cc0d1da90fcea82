package lib.app.core.ui.nav;

/**
 * A screen or page that can tell whether a back press may leave it.
 */
public interface BackNavigable {
    /**
     * True lets a back press leave; false keeps the user here.
     */
    boolean canGoBack();
}
