package shared.core.reader.epub.gesture;

/** Hears a drag on a page begin and end, so the page list holds still meanwhile. */
public interface PagerListener {
    /**
     * Called after a long press shows the marker. onDragEnd follows when the finger lifts.
     */
    void onDragStart();

    void onDragEnd();
}
