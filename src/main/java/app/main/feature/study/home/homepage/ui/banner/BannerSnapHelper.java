/*
 * A SnapHelper for horizontal banners. findSnapView picks the attached child whose centre is
 * nearest the centre inside the padding, calculateDistanceToFinalSnap gives the x distance that
 * brings it there, and findTargetSnapPosition moves at most one page per fling. With loopEnabled,
 * positions wrap modulo the item count; without it they stop at the ends.
 */
package app.main.feature.study.home.homepage.ui.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Settles a banner with one page centred; a fling moves one page, wrapping around from the last
 * page to the first (and back) while looping is enabled.
 */
public class BannerSnapHelper extends SnapHelper {
    public boolean loopEnabled;

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    /**
     * The centre of the area inside the padding, e.g. width 1080 with 40 px on each side gives 40
     * + 1000 / 2 = 540.
     */
    private static int center(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.getPaddingLeft() + (layoutManager.getWidth() - layoutManager.getPaddingLeft()
                - layoutManager.getPaddingRight()) / 2;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Positive when the view's centre is right of the layout centre; the vertical distance is
        // always 0.
        int viewCenter = (layoutManager.getDecoratedLeft(targetView) + layoutManager.getDecoratedRight(targetView)) / 2;
        return new int[]{viewCenter - center(layoutManager), 0};
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        int center = center(layoutManager);
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs((layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedRight(child)) / 2 - center);
            // Only a strictly smaller distance replaces the pick, so on a tie the earlier child
            // wins.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View snapView = findSnapView(layoutManager);
        int count = layoutManager.getItemCount();
        if (snapView == null || count == 0) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(snapView);
        // The fling's speed is not used; only the sign of velocityX decides the next, previous or
        // same page.
        int target = velocityX > 0 ? position + 1 : velocityX < 0 ? position - 1 : position;
        if (loopEnabled) {
            // Example: count 5, position 4 flung forward gives (5 + 5) % 5 = 0; position 0 flung
            // back gives (-1 + 5) % 5 = 4.
            return (target + count) % count;
        }
        // Without looping, with count 5, target 5 becomes 4 and -1 becomes 0.
        return Math.max(0, Math.min(count - 1, target));
    }
}
