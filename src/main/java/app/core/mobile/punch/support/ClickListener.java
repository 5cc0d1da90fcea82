package app.core.mobile.punch.support;

import android.view.View;

import com.android.common.utils.CommonUtils;

/**
 * A click listener that drops a click following another too quickly.
 */
public abstract class ClickListener implements View.OnClickListener {
    public abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        // A click that isFastClick judges too soon after the last is dropped, not delayed.
        if (!CommonUtils.isFastClick()) {
            onViewClick(v);
        }
    }
}
