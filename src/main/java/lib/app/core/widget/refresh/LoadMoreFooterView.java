/*
 * Builds the loading row of a refreshable list in code. The row is centred and horizontal, and
 * holds a default progress spinner and a text view. The list uses it through LoadMoreFooter2 to
 * get the view, set its label and resize it.
 */
package lib.app.core.widget.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.app.core.widget.refresh.footer.base.LoadMoreFooter2;

/** A spinner and a line of text, as wide as the list it is made for. */
public class LoadMoreFooterView extends LinearLayout implements LoadMoreFooter2 {
    private final TextView textView;

    public LoadMoreFooterView(Context context, RecyclerView recyclerView) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        addView(textView);
        // The layout params are set at once so that setHeight can read and change them, even
        // before the view has a parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLoadingText(String text) {
        textView.setText(text);
    }

    @Override
    public void setHeight(int heightDp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Converts dp to pixels by screen density and truncates the result: 40 dp at density 2.75
        // gives 110 px.
        params.height = (int) (heightDp * getResources().getDisplayMetrics().density);
        setLayoutParams(params);
    }
}
