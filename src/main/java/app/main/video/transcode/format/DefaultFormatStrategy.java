package app.main.video.transcode.format;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * The compressed video's format: H.264, at most 720 pixels on the shorter side (the aspect ratio
 * kept, even sizes), 2 Mbit/s, 30 frames a second; the sound is kept as it is.
 */
public class DefaultFormatStrategy {
    public static final String MIME = "video/avc";
    public static final int LONGER_LIMIT = 1280;
    public static final int SHORTER_LIMIT = 720;
    public static final int BITRATE = 2000 * 1000;
    public static final int FRAME_RATE = 30;
    public static final int I_FRAME_INTERVAL = 3;

    public MediaFormat createVideoOutputFormat(MediaFormat input) {
        int width = input.getInteger(MediaFormat.KEY_WIDTH);
        int height = input.getInteger(MediaFormat.KEY_HEIGHT);
        // Never scales up, and both limits must hold. For 1920x1080 both 1280/1920 and 720/1080
        // give 2/3, so the output is 1280x720.
        float scale = Math.min(1f, Math.min((float) LONGER_LIMIT / Math.max(width, height),
                (float) SHORTER_LIMIT / Math.min(width, height)));
        // Each side is rounded, then an odd result drops by one: 853.3 becomes 853, then 852.
        int outWidth = Math.round(width * scale) / 2 * 2;
        int outHeight = Math.round(height * scale) / 2 * 2;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        // The encoder takes its frames from an input Surface, not from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }
}
