package base.core.app.study.home.homepage;

/**
 * Told which suggested query the user picked.
 */
public interface SuggestionListener {
    /**
     * The suggestion's text, exactly as shown in the list.
     */
    void onSuggestionPicked(String suggestion);
}
