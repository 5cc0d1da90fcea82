package lib.app.core.widget.refresh.listener;

/** What a pull-to-refresh list asks of its screen: load the first page again, or the next one. */
public interface PullRefreshListener {
    /**
     * Load the first page again.
     */
    void refresh();

    /**
     * Load the page after those shown.
     */
    void loadMore();
}
