package lib.app.core.widget.refresh.footer.base;

import android.view.View;

/** The row under a list that says more items are loading. */
public interface LoadMoreFooter2 {
    /**
     * The view placed under the list.
     */
    View getView();

    /**
     * The text beside the spinner.
     */
    void setLoadingText(String text);

    /** The row's height in dp. */
    void setHeight(int heightDp);
}
