package base.common.recorder;

/** The type of the editor as a listener of the recorder; the editor implements it, and no member of it is called. */
public interface RecorderListener {
}
