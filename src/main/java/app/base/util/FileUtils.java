package app.base.util;

import java.io.File;
import java.io.IOException;

import lib.app.core.net.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so only folders recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because delete fails on a folder that still has entries. Their
                // results are not checked.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** The bytes at url (a blocking GET on the app's client); an error status throws. */
    public static byte[] downloadBytes(String url) throws IOException {
        // try-with-resources closes the response and its body, also when the status check throws.
        try (Response response = HttpClient.okHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        }
    }
}
