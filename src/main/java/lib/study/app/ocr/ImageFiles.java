package lib.study.app.ocr;

import android.content.Context;

import java.io.File;

/**
 * The file the camera writes the photo to for text recognition; each photo takes the last one's
 * place.
 */
public class ImageFiles {
    public static final String FILE_NAME = "ocr_photo.jpg";

    public static File getSaveFile(Context context) {
        // The name is fixed and the file sits in the app's internal files folder, so each photo
        // overwrites the last.
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
