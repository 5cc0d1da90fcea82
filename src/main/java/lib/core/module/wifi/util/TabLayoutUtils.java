package lib.core.module.wifi.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Narrows the tabs of a TabLayout, and so their indicator, by margins at their sides.
 */
public class TabLayoutUtils {
    /** Left and right margins, in dp, of every tab. */
    public static void setIndicatorWidth(TabLayout tabLayout, int leftDp, int rightDp) {
        // The tab strip is the TabLayout's first child. Without a child that is a ViewGroup,
        // nothing changes.
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        float density = tabLayout.getResources().getDisplayMetrics().density;
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Width 0 with weight 1 shares the strip equally, and the margins narrow each tab
            // inside its share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // dp becomes px by the density, with the fraction dropped: 15 dp at density 1.5 is
            // 22.5, so 22 px.
            params.leftMargin = (int) (leftDp * density);
            params.rightMargin = (int) (rightDp * density);
            tab.setLayoutParams(params);
        }
        strip.requestLayout();
    }
}
