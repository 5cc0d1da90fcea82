package support.core.video.crypto;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The downloaded videos' protection: a protected file starts with a mark, and its bytes after the
 * mark are the video XORed with a key byte. Decrypting writes the plain video to one temporary
 * file, which the player deletes when it is done.
 */
public class VideoCipher {
    /**
     * A file shorter than these four bytes, or starting otherwise, counts as plain.
     */
    private static final byte[] MARK = {'S', 'S', 'V', 'E'};
    private static final int KEY = 0x5A;
    private static final VideoCipher INSTANCE = new VideoCipher();

    public static VideoCipher getInstance() {
        return INSTANCE;
    }

    public boolean isEncrypted(String path) throws IOException {
        byte[] head = new byte[MARK.length];
        try (InputStream in = new FileInputStream(path)) {
            // Throws when the file cannot be opened.
            return in.read(head) == MARK.length && Arrays.equals(head, MARK);
        }
    }

    /** The path of the plain copy. */
    public String decrypt(String path) throws IOException {
        // Every decrypt writes to this one path, so a second decrypt overwrites the first copy.
        File out = new File(Environment.getExternalStorageDirectory() + "/.temp/a1b2c3d4e5f6g7h8j9k0x");
        out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
            // The mark is not part of the video and is dropped.
            in.skip(MARK.length);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                for (int i = 0; i < n; i++) {
                    // The same XOR both protects and restores: 0xFF becomes 0xA5, and 0xA5 becomes
                    // 0xFF again.
                    buffer[i] ^= KEY;
                }
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    public void delete(String path) {
        // The result is ignored, so a missing file is no error.
        new File(path).delete();
    }
}
