package common.core.listener;

/** The type of the editor as a listener of its screen's events; the editor implements it, and no member of it is called. */
public interface ActivityListener {
}
