/*
 * Sets the layout from getLayoutId, then hands start-up to onInit with the saved state.
 */
package lib.core.module.wifi;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnoren.core.BaseActivity;

/**
 * An attendance screen: its layout, then its own start (views, data, listeners).
 */
public abstract class AttendanceBaseActivity extends BaseActivity {
    public abstract int getLayoutId();

    public abstract void onInit(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before onInit, so views can be found there; onCreate never calls
        // initView, initData or initListener, so subclasses choose when.
        setContentView(getLayoutId());
        onInit(savedInstanceState);
    }
}
