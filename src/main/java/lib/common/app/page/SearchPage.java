package lib.common.app.page;

/**
 * The result page of a search screen (a fragment): it shows what matches the keyword searched.
 */
public interface SearchPage {
    /**
     * Called with each keyword searched; the page shows the matches when they arrive.
     */
    void onSearch(String keyword);
}
