package shared.core.reader.epub;

import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.nativeapi.Bookmark;

/** What the e-pub reader's pages report and ask for: touches, pages to load, titles and progress. */
public interface PageEventListener {
    void onDown(View view, MotionEvent event);

    void onUp(View view, MotionEvent event);

    boolean isComputingLayout();

    /**
     * The result is what PagerTouch's gesture detector returns for a scroll.
     */
    boolean onScroll(View view, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    void onMove(View view, MotionEvent event);

    void onSingleTap(View view, MotionEvent event);

    void onDoubleTap(View view, MotionEvent event);

    /** A page without its text (or a file not laid out) is shown. */
    void loadPage(EpubPage page);

    /**
     * PagerTouch drops this result, because the detector's long press returns nothing.
     */
    boolean onLongPress(View view, MotionEvent event);

    void showPage(EpubPage page);

    String getPageTitle(EpubPage page);

    /** How far the layout of the whole book has got, in percent. */
    float getProgress();

    boolean isPaginated();

    void openBookmark(Bookmark bookmark);
}
