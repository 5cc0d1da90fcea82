package base.image;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.base.common.app.ActivityLifecycleManager;

/**
 * Where the image of an address is kept on this device: a file named by the address's MD5 in the
 * app's image folder.
 */
public class ImagePathResolver {

    public static String resolvePath(String url) {
        Context context = ActivityLifecycleManager.getInstance().getContext();
        File dir = new File(context.getFilesDir(), "images");
        String name;
        try {
            // String.valueOf turns a null url into "null", so it still gets a name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(Charset.forName("UTF-8")));
            // Padding to 32 hex digits keeps leading zeros, so every name has the same length.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Used only if MD5 is unavailable; a shorter name, more likely to collide.
            name = Integer.toHexString(String.valueOf(url).hashCode());
        }
        // The folder is not created here.
        return new File(dir, name).getAbsolutePath();
    }
}
