package core.recorder.editor.ppt.page;

/** The editor's slide pages; the editor keeps a field of this type, and no member of it is called. */
public class SlideManager {
}
