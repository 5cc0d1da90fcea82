package app.study.ui.search;

/**
 * A screen showing search results: the keyword they were found with.
 */
public interface KeywordProvider {
    /**
     * The keyword the shown results were found with.
     */
    String getKeyword();
}
