/*
 * Reads a whole file into memory and returns it as one Base64 line.
 */
package lib.note.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image files as text.
 */
public class ImageUtils {

    /** The file's bytes in Base64 (no line breaks). */
    public static String encodeFile(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // Copies only the n bytes each read filled, so a short final read adds no stale buffer
            // bytes; -1 marks end of file.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
