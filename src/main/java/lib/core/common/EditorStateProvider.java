package lib.core.common;

/** The editor's row in use. */
public interface EditorStateProvider {
    /**
     * Index of the row the editor is working on.
     */
    int getCurrentIndex();
}
