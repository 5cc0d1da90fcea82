package common.core.editor.listener;

/** An action taken on a row of the note list. */
public interface ActionListener {
    /**
     * The position is the row's place in the list when it was removed.
     */
    void onItemRemoved(int position);
}
