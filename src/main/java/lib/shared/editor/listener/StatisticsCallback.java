package lib.shared.editor.listener;

/** Told whether a class's statistics or keywords were stored. */
public interface StatisticsCallback {
    /**
     * saved is false when the class row could be neither updated nor inserted.
     */
    void onSaved(boolean saved);
}
