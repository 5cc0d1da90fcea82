package app.main.reader;

/**
 * The reader's actions: reading a book, and the bookshelf's screen (registered in the manifest).
 */
public class ReaderActions {
    /**
     * These must equal the action strings in the manifest's intent filters.
     */
    public static final String ACTION_READ = "com.elnoren.reader.action.READ";
    public static final String ACTION_BOOKSHELF = "com.elnoren.reader.action.BOOKSHELF";
}
