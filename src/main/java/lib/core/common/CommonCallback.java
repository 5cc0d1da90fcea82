package lib.core.common;

/** The type of the editor's common callbacks; the editor implements it, and no member of it is called. */
public interface CommonCallback {
}
