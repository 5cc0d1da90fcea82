package app.study.media.player.panel;

/** Told of the player panel's events (3: the panel was closed). */
public interface PanelCallback {
    /**
     * Only the code 3 (closed) is given a meaning here.
     */
    void onEvent(int event);
}
