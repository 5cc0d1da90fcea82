package lib.core.course.common.ui.pages;

/**
 * A page of a course that loads again when pulled down.
 */
public interface Refreshable {
    /**
     * Called on pull-down; the page loads its content again.
     */
    void onRefresh();
}
