package core.common.mobile.wifi.util;

import android.view.View;

import com.android.common.utils.CommonUtils;

/**
 * A click listener that lets through one click of a quick series: a click right after another
 * one is dropped.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        if (!CommonUtils.isFastClick()) {
            onSingleClick(v);
        }
    }
}
