package app.main.tools.imaging;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Pictures taken from video files.
 */
public class VideoFrameUtils {

    /** The video's first frame, or null when the file cannot be read. */
    public static Bitmap getVideoThumbnail(String path) {
        // The retriever is released in finally on every path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // A failure to release is only logged, so a frame already taken is still returned.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
