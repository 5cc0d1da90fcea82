/*
 * Base class for statistics screens. Its onCreate sets the subclass's layout and then passes the
 * saved state to initPage.
 */
package core.shared.module.attendance;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnoren.core.BaseActivity;

/**
 * A statistics screen: its layout, then its own start (views, listeners, data).
 */
public abstract class BaseStatisticsActivity extends BaseActivity {
    public abstract int getLayoutId();

    public abstract void initPage(Bundle savedInstanceState);

    public abstract void initViews();

    public abstract void initListener();

    public abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initPage so views can be found there. initViews, initListener
        // and loadData are not called here; a subclass calls them itself.
        setContentView(getLayoutId());
        initPage(savedInstanceState);
    }
}
