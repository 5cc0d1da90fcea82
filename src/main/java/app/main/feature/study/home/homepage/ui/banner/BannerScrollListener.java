/*
 * A scroll listener that gives a banner RecyclerView callbacks like a ViewPager's. onScrolled
 * reports the first attached child and how far it has slid past the left edge;
 * onScrollStateChanged, once scrolling is idle, asks a BannerLayoutManager for its centre page and
 * reports it when it differs from the last one reported.
 */
package app.main.feature.study.home.homepage.ui.banner;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoren.mobile.study.home.homepage.ui.banner.BannerLayoutManager;

/**
 * Turns a banner's scrolling into pager events: the page being scrolled with its offset, and the
 * page that settled in view. Subclasses react to them.
 */
public class BannerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The last page reported; it starts at 0, so settling on page 0 first reports nothing.
     */
    public int selectedPosition = 0;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        View first = layoutManager.getChildAt(0);
        int width = layoutManager.getDecoratedMeasuredWidth(first);
        // Example: a 400 px page whose left edge is at -100 gives an offset of 100 px and a
        // fraction of 0.25; a zero width reports 0 to avoid dividing by zero.
        int offsetPixels = -layoutManager.getDecoratedLeft(first);
        onPageScrolled(layoutManager.getPosition(first), width == 0 ? 0 : (float) offsetPixels / width, offsetPixels);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Selection is reported only when scrolling stops and only for a BannerLayoutManager;
        // other layout managers get scroll offsets alone.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(recyclerView.getLayoutManager() instanceof BannerLayoutManager)) {
            return;
        }
        int position = ((BannerLayoutManager) recyclerView.getLayoutManager()).getCenterPosition();
        if (position >= 0 && position != selectedPosition) {
            selectedPosition = position;
            onPageSelected(position);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }
}
