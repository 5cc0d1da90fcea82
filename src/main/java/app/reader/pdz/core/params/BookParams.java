package app.reader.pdz.core.params;

/** The book a page reader view model works on: its file and its key. */
public class BookParams {
    public final String bookPath;
    public final String bookKey;

    /**
     * Stored as given; nothing checks that the path exists or the key is set.
     */
    public BookParams(String bookPath, String bookKey) {
        this.bookPath = bookPath;
        this.bookKey = bookKey;
    }
}
