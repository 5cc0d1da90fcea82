package app.upload;

/**
 * Where an uploaded attachment belongs.
 */
public class UploadFrom {
    public static final int NOTE = 1;
}
