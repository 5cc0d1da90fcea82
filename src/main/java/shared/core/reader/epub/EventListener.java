package shared.core.reader.epub;

/** Hears the document engine's events (see EpubDocument): a type and its text. */
public interface EventListener {
    /**
     * path carries the event's text.
     */
    void onEvent(int eventType, String path);
}
