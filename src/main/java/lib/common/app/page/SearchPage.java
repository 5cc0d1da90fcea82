package lib.common.app.page;

/**
 * The results part of a search screen (a fragment): searches for each settled keyword.
 */
public interface SearchPage {
    void onSearch(String keyword);
}
