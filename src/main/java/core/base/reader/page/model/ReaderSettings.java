package core.base.reader.page.model;

/**
 * How the page reader lays pages out: the status bar height left free, the zoom of the pages, the
 * list's visible height with the padding around pages, the height of a page at zoom 1, and the
 * page ratio (the share of the visible height a page takes, lying sideways).
 */
public class ReaderSettings {
    /**
     * One instance for the whole process, so the values outlast a single book.
     */
    private static final ReaderSettings INSTANCE = new ReaderSettings();

    public int statusBarHeight;
    /**
     * Zoom starts at 1 and the pages' height at zoom 1 is contentHeight.
     */
    public float scale = 1f;
    public int viewportHeight;
    public int padding;
    public int contentHeight;
    /**
     * All sizes, and this ratio, are 0 until the layout sets them.
     */
    public float pageRatio;

    public static ReaderSettings getInstance() {
        return INSTANCE;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public void setViewportHeight(int viewportHeight) {
        this.viewportHeight = viewportHeight;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public float getPageRatio() {
        return pageRatio;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }
}
