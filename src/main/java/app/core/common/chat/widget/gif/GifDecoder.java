package app.core.common.chat.widget.gif;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a whole GIF at once and keeps every frame with its delay, decoded by Glide's GIF decoder.
 */
public class GifDecoder {
    /**
     * frames and delays stay the same length, so index i of each describes the same frame.
     */
    public final List<Bitmap> frames = new ArrayList<>();
    public final List<Integer> delays = new ArrayList<>();

    /** Decodes every frame of the stream; a stream that is not a GIF leaves no frames. */
    public void read(InputStream in) {
        frames.clear();
        delays.clear();
        byte[] data;
        // The whole stream is held in memory, because the decoder reads from a byte array.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return;
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new Bitmaps());
        if (decoder.read(data) != StandardGifDecoder.STATUS_OK) {
            return;
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance must come before getNextFrame; the first call moves to frame 0.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            // Stopping at a null frame keeps the frames read so far and keeps both lists the same
            // length.
            if (frame == null) {
                break;
            }
            frames.add(frame);
            delays.add(decoder.getNextDelay());
        }
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int i) {
        return frames.get(i);
    }

    /** The frame's delay in milliseconds. */
    public int getDelay(int i) {
        return delays.get(i);
    }

    /** Every frame gets bitmaps and arrays of its own, so a kept frame is never drawn over. */
    static class Bitmaps implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
