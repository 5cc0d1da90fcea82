package lib.app.editor;

/**
 * Receives a text answer from the editor.
 */
public interface StringCallback {
    /**
     * Called with the editor's text.
     */
    void onResult(String result);
}
