/*
 * Shows a draggable floating button in its own overlay window and reports taps on it through
 * OnSwitchListener. setup must run first: it adds the view to the WindowManager near the lower
 * right of the screen and creates the WindowHelper that onScroll and dismiss use. Touches on the
 * inflated root go to a GestureDetector. Its listener moves the window by rewriting the window
 * layout params during a drag, and fires onSwitch on a single tap. startRotation and pauseRotation
 * drive an endless spin of the icon, which dismiss cancels before detaching the helper and
 * removing the window.
 */
package com.elnoren.study.screencast.controllerpanel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnoren.study.screencast.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.shared.core.window.WindowHelper;
import app.shared.screencast.panel.ui.ViewUtils;

/**
 * @desc 媒体播放器悬浮窗开关(无任何业务数据和逻辑处理)
 */
public class MediaPlayerFloatSwitch extends FrameLayout {

    // 回调接口
    public interface OnSwitchListener {

        // 点击事件
        void onSwitch();
    }

    // 悬浮窗管理器
    public WindowManager windowManager;
    // 悬浮辅助类
    public WindowHelper windowHelper;

    // 悬浮开关(按钮)
    public View rootView;
    // 动画图标
    public ImageView switchIcon;
    // 旋转动画
    public ObjectAnimator rotateAnimator;

    // 手势识别器
    public GestureDetector gestureDetector;

    // 回调接口
    public OnSwitchListener switchListener;

    public MediaPlayerFloatSwitch(@NonNull Context context) {
        super(context);
        init();
    }

    public MediaPlayerFloatSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaPlayerFloatSwitch(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here. Because inflate attaches the layout to this view, it returns
     * this view itself, so rootView is the same object that setup later adds to the WindowManager.
     * Changing rootView's visibility therefore hides or shows the whole floating window.
     */
    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.study_screencast_panel_float_switch, this, true);
        // The touch listener only forwards events to gestureDetector. It reads that field when a
        // touch arrives, after init has assigned it below.
        rootView.setOnTouchListener(touchListener);

        switchIcon = (ImageView) rootView.findViewById(R.id.iv_switch);

        // 初始化手势识别器
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (R.id.iv_switch == rootView.getId()) {
                if (switchListener != null) {
                    switchListener.onSwitch();
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Records the window's screen position when a finger goes down. During a drag it places the
     * window at that position plus the total finger movement.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public int startX;
        public int startY;

        @Override
        public boolean onDown(MotionEvent e) {
            int[] locations = new int[2];
            rootView.getLocationOnScreen(locations);
            // Stored once per gesture; onScroll reads them as the origin for every move of the
            // same drag.
            startX = locations[0];
            startY = locations[1];
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Offsets are taken from the down event e1 rather than by summing distanceX and
            // distanceY. Each call therefore sets an absolute position, and rounding does not
            // build up over a long drag.
            float offsetX = e2.getRawX() - e1.getRawX();
            float offsetY = e2.getRawY() - e1.getRawY();
            // rootView is this view, so its layout params are the WindowManager.LayoutParams that
            // setup passed to addView.
            WindowManager.LayoutParams toolbarParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
            toolbarParams.x = (int) (startX + offsetX);
            // Screen y includes the status bar, so its height is subtracted to get params.y,
            // matching setup. Example: window at screen y 500 on down, finger moved 100 px down
            // and a 63 px status bar give params.y = 537.
            toolbarParams.y = (int) (startY + offsetY) - ViewUtils.getStatusBarHeight(MediaPlayerFloatSwitch.this.getContext());
            windowManager.updateViewLayout(rootView, toolbarParams);
            // Keeps the helper in step with the new window position after every move.
            windowHelper.update();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        // A tap without a drag triggers the switch, and returning true marks the tap as consumed.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (switchListener != null) {
                switchListener.onSwitch();
            }
            return true;
        }
    };

    /**
     * Must follow setup, since windowHelper and windowManager are assigned only there. The
     * animation is stopped before the view leaves the window.
     */
    public void dismiss() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // The helper is detached before the view it was built with is removed from the
        // WindowManager.
        windowHelper.detach();
        windowManager.removeView(this);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    /**
     * Adds this view as an overlay window and attaches the helper. Call it once, before any drag,
     * dismiss or show.
     */
    public void setup(boolean showSwitch) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses TYPE_PHONE before Android O and TYPE_APPLICATION_OVERLAY from O on. The flags keep
        // the window from taking focus and let touches outside it reach the windows below.
        int toolbarType = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ?
                WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 构造窗体参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                toolbarType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.OPAQUE);
        params.gravity = Gravity.LEFT | Gravity.TOP;

        Point sizePoint = new Point();
        windowManager.getDefaultDisplay().getSize(sizePoint);
        int displayWidth = sizePoint.x;
        int displayHeight = sizePoint.y;
        int statusbarHeight = 0;
        // Reads the platform status_bar_height dimension; if the resource is not found, the height
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusbarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Measures with no constraints to learn the button's natural size, because no layout pass
        // has run before addView.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        rootView.measure(widthSpec, heightSpec);
        int measuredWidth = rootView.getMeasuredWidth();
        int measuredHeight = rootView.getMeasuredHeight();
        // Places the button flush with the right edge and 60 dp above the bottom. Example: a
        // 1080x1920 display, a 150x150 px button, a 63 px status bar and density 3 (60 dp = 180
        // px) give x = 930 and y = 1920 - 63 - 150 - 180 = 1527.
        params.x = displayWidth - measuredWidth;
        params.y = displayHeight - statusbarHeight - measuredHeight - dpToPx(getContext(), 60);
        windowManager.addView(this, params);

        // The window is added even when hidden, so show can reveal it later without another setup.
        if (!showSwitch) {
            rootView.setVisibility(GONE);
        }

        // 悬浮窗辅助类初始化
        windowHelper = new WindowHelper(windowManager, this);
        // Created only after the view is in the window manager; dismiss and onScroll rely on it
        // being non-null.
        windowHelper.attach();
    }

    /**
     * Both this and isPanelVisible read the same visibility, so they always agree.
     */
    public boolean isPanelShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From KitKat the animator is paused, which keeps the current angle for startRotation to
     * resume. Older versions cancel it, so the next start begins a fresh turn.
     */
    public void pauseRotation() {
        if (rotateAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.pause();
            } else {
                rotateAnimator.cancel();
            }
        }
    }

    public void startRotation() {
        // Built on the first call and reused afterwards, so pause and resume act on one animator.
        // It turns the icon from -360 to 0 degrees every 5000 ms and repeats without end.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(switchIcon, "rotation", -360f, 0f);
            rotateAnimator.setDuration(5000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        // A paused animator is resumed rather than restarted, and a running one is left alone, so
        // repeated calls do not reset the spin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (rotateAnimator.isPaused()) {
                rotateAnimator.resume();
            } else if (!rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        } else {
            if (!rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        }
    }

    public void hide() {
        if (rootView != null && rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 60 dp
     * at density 3 gives 180.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
