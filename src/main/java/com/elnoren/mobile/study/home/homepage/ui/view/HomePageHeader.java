/*
 * Vertical header inflated from a layout resource, with four tappable regions: search, course,
 * resource and micro-app. The constructor inflates the layout, looks up the four RelativeLayouts
 * and registers this view as their click listener. onClick maps the clicked view's id to one
 * method of the OnHomeHeaderClickListener set by the host. Clicks that arrive before a listener is
 * set are dropped, and each path through onClick pairs the instrumentation enter and exit calls.
 */
package com.elnoren.mobile.study.home.homepage.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HomePageHeader extends LinearLayout implements View.OnClickListener {

    /**
     * Callback implemented by the host screen; each method matches one header region.
     */
    public interface OnHomeHeaderClickListener {
        void onSearchClick();

        void onCourseClick();

        void onResourceClick();

        void onMicroAppClick();
    }

    public RelativeLayout searchLayout;
    public RelativeLayout courseLayout;
    public RelativeLayout resourceLayout;
    public RelativeLayout microAppLayout;

    /**
     * Null until setOnHomeHeaderClickListener is called; onClick ignores taps while it is null.
     */
    public OnHomeHeaderClickListener listener;

    public HomePageHeader(Context context) {
        this(context, null);
    }

    public HomePageHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // Inflation must come before findViews, because the region fields are looked up among the
        // inflated children; if the layout lacks one of the ids, that field is null and
        // setClickListeners throws.
        inflate(context, R.layout.view_home_page_header, this);

        findViews();
        setClickListeners();
    }

    private void setClickListeners() {
        searchLayout.setOnClickListener(this);
        courseLayout.setOnClickListener(this);
        resourceLayout.setOnClickListener(this);
        microAppLayout.setOnClickListener(this);
    }

    private void findViews() {
        searchLayout = findViewById(R.id.rl_search);
        courseLayout = findViewById(R.id.rl_course);
        resourceLayout = findViewById(R.id.rl_resource);
        microAppLayout = findViewById(R.id.rl_micro_app);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the click, so the early return below
        // must also call exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (listener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // Ids other than the four regions fall through the switch without reaching the listener.
        switch (v.getId()) {
            case R.id.rl_search: {
                listener.onSearchClick();
                break;
            }
            case R.id.rl_course: {
                listener.onCourseClick();
                break;
            }
            case R.id.rl_resource: {
                listener.onResourceClick();
                break;
            }
            case R.id.rl_micro_app: {
                listener.onMicroAppClick();
                break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnHomeHeaderClickListener(OnHomeHeaderClickListener listener) {
        this.listener = listener;
    }

    public void setSearchVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hiding search also removes its space from the vertical
        // layout.
        searchLayout.setVisibility(visible ? VISIBLE : GONE);
    }
}
