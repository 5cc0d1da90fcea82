package lib.core.recorder.callback;

/** The type of the recorder's editor; the editor implements it, and no member of it is called. */
public interface RecorderEditorCallback {
}
