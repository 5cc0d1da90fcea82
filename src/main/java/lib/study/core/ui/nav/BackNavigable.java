package lib.study.core.ui.nav;

/** A screen whose back key can go up within it before it closes. */
public interface BackNavigable {
    /**
     * True when back should go up a level within the screen instead of closing it.
     */
    boolean canGoBack();
}
