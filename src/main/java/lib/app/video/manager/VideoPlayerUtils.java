package lib.app.video.manager;

/** Releases every player of the screen that is closing. */
public class VideoPlayerUtils {
    /**
     * Passes straight to VideoManager.releaseAll, which releases and forgets every registered
     * player.
     */
    public static void release() {
        VideoManager.releaseAll();
    }
}
