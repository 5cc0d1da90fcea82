package app.reader.engine.book.booknote.config;

/**
 * Maps note coordinates (page image pixels, times ratio) to the board's view: view = note / ratio
 * * scale + offset.
 */
public class NoteTransform {
    public float ratio = 1f;
    public float scale = 1f;
    public float offsetX;
    public float offsetY;

    /**
     * With ratio 2, scale 1.5 and offsetX 10, note x 100 maps to 100 / 2 * 1.5 + 10 = 85.
     */
    public float toViewX(float x) {
        return x / ratio * scale + offsetX;
    }

    public float toViewY(float y) {
        return y / ratio * scale + offsetY;
    }
}
