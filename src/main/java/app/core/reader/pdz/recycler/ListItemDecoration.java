/*
 * Draws a divider under list rows. getItemOffsets reserves height pixels below each row that gets
 * a line, and onDraw paints the colour into that space across the list's width inside its padding.
 */
package app.core.reader.pdz.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line of the given colour and height under each row (under the last one too when asked). */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * A colour resource id, resolved on every draw, not a colour value.
     */
    public final int colorRes;
    public final int height;
    public final boolean lastLine;
    public final Paint paint = new Paint();

    public ListItemDecoration(int colorRes, int height) {
        this(colorRes, height, false);
    }

    public ListItemDecoration(int colorRes, int height, boolean lastLine) {
        this.colorRes = colorRes;
        this.height = height;
        this.lastLine = lastLine;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Every row except the last adapter item has a line, and the last gets one too when
        // lastLine is set. With five items, positions 0 to 3 get lines and 4 gets none.
        return lastLine || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // Spans from the row's bottom down by height, filling the space that
                // getItemOffsets left empty.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
            }
        }
    }
}
