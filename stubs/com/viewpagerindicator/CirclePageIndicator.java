package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (not served as a jar): shows the current
 * page of its pager as "2 / 5" text instead of drawn circles.
 */
public class CirclePageIndicator extends TextView {
    private ViewPager pager;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pager without an adapter gives empty text in this stub; the library's setViewPager throws.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        show(pager.getCurrentItem());
    }

    private void show(int position) {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        setText(count == 0 ? "" : (position + 1) + " / " + count);
    }
}
