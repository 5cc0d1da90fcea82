package core.base.reader.page.note.mode;

/**
 * Whether the page reader is taking notes, and with which tool (see NoteType), colour and line
 * width.
 */
public class NoteMode {
    /**
     * Off by default. Tool, colour and width are 0 until chosen.
     */
    public boolean enabled;
    public int tool;
    public int color;
    public int width;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
