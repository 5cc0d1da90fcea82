package common.core.editor.model.event;

/** A picture picked for the note editor: the path of its file. */
public class ImageEvent {
    private final String path;

    /**
     * The path is kept as given; it is not checked to exist.
     */
    public ImageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
