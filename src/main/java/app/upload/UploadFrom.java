/*
 * Numbers an attachment's source and names the extra that carries it; KEY repeats EXTRA_KEY.
 */
package app.upload;

/**
 * Where an uploaded attachment belongs.
 */
public class UploadFrom {
    public static final int NOTE = 1;
    public static final String EXTRA_KEY = "uploadFrom";
    public static final String KEY = EXTRA_KEY;
    public static final int TEACH_PLAN = 2;
    public static final int CONTACTS = 3;
}
