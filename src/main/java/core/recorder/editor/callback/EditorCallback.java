package core.recorder.editor.callback;

/** The type of the editor screen as its pages see it; the editor implements it, and no member of it is called. */
public interface EditorCallback {
}
