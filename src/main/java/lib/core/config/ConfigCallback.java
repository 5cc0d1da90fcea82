package lib.core.config;

/** The type of the editor as a listener of settings; the editor implements it, and no member of it is called. */
public interface ConfigCallback {
}
