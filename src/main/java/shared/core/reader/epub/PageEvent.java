package shared.core.reader.epub;

/**
 * An event of the document engine: 0 the book's layout started, 5 its progress (the percent as
 * text), 3 it is done, 4 other news. progress is the percent the reader shows for it.
 */
public class PageEvent {
    public final int type;
    public final String data;
    /**
     * Not set by the constructor. It stays 0 until setProgress is called.
     */
    public int progress;

    /**
     * data may be null, as it is in createDefault.
     */
    public PageEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    /** The event of a layout starting over. */
    public static PageEvent createDefault() {
        return new PageEvent(0, null);
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "PageEvent{type=" + type + ", data=" + data + ", progress=" + progress + "}";
    }
}
