package lib.core.video.player.listener;

/** Told of the playing position (milliseconds) and the length every second while a video plays. */
public abstract class ProgressListener {
    /**
     * Subclasses get the position and the length together on each tick.
     */
    public abstract void onProgress(int id, int currentTime, int duration);
}
