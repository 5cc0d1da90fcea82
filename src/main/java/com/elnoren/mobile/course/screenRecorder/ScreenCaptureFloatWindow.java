/*
 * A draggable overlay window for a screen recorder, showing the elapsed time, a start/pause button
 * that is hidden from the start, and a stop button. The constructors build the views, send button
 * clicks to an OnWindowActionListener and send touches to a GestureDetector. setup then adds this
 * view to the WindowManager near the right edge; after that, drags move the window and show, hide
 * and setTime update it. setup must run before any drag or removeFromWindow, because both use the
 * windowManager it stores.
 */
package com.elnoren.mobile.course.screenRecorder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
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
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ScreenCaptureFloatWindow extends FrameLayout {
    public View rootView;
    public TextView tvTime;
    public TextView tvStartPause;
    public TextView tvStop;
    public WindowManager windowManager;

    public OnWindowActionListener listener;
    public GestureDetector gestureDetector;

    public ScreenCaptureFloatWindow(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ScreenCaptureFloatWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScreenCaptureFloatWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true returns this FrameLayout. So rootView, the dragged view
        // and the view added to the WindowManager are all the same object.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.screen_capture_window, this, true);
        tvTime = rootView.findViewById(R.id.tv_time);
        tvTime.setText("00:00");
        tvStartPause = rootView.findViewById(R.id.tv_start_pause);
        tvStartPause.setVisibility(GONE);
        tvStop = rootView.findViewById(R.id.tv_stop);
        tvStop.setText("结束录制");

        // touchListener and gestureListener are already set here, because field initializers run
        // after super() returns and before the constructor calls initViews.
        rootView.setOnTouchListener(touchListener);
        tvStartPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (listener != null) {
                    listener.onStartPause();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (listener != null) {
                    listener.onStop();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public void show() {
        rootView.setVisibility(VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(GONE);
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }


    public OnWindowActionListener getOnClickListener() {
        return listener;
    }

    public void setOnClickListener(OnWindowActionListener listener) {
        this.listener = listener;
    }

    public void setup(boolean isScreenLandscape) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        int type;
        // Below Android 8.0 TYPE_PHONE is used; from 8.0 on, apps must use
        // TYPE_APPLICATION_OVERLAY to draw over other apps. Either type needs the overlay
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Not focusable and not touch-modal, so the window takes no key input and touches outside
        // its bounds go to whatever lies behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.LEFT | Gravity.TOP;

        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        //状态栏高度
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is not found, which leaves the height
        // at 0.
        int statusBarHeight = 0;
        if (statusBarId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
        }


        // Measuring with UNSPECIFIED gives the layout's natural size before it has a window, so w
        // and h can be used to place it.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        rootView.measure(widthMeasureSpec, heightMeasureSpec);
        int w = rootView.getMeasuredWidth();
        int h = rootView.getMeasuredHeight();
        // Example at density 3 with a screen 1080 wide, w 300, h 150 and a status bar of 72: x =
        // 1080 - 300 + 30 = 810 and y = 72 + 150 + 300 = 522. The right edge therefore lands 10dp
        // past the screen width.
        params.x = screenWidth - w + dp2px(getContext(), 10);
        params.y = statusBarHeight + h + dp2px(getContext(), 100);

        windowManager.addView(this, params);
        // When not in landscape the window is still added, only gone, so removeFromWindow stays
        // valid and show can reveal it later.
        if (!isScreenLandscape){

            hide();
        }
    }

    public static int dp2px(Context context, float dp) {
        // The float result is truncated: 10dp at density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public boolean isShowing() {
        return rootView.getVisibility() == VISIBLE;
    }

    public boolean isRootViewVisible() {
        return rootView.getVisibility() == VISIBLE;
    }

    public void removeFromWindow() {
        windowManager.removeView(this);
    }


    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public int startX;
        public int startY;

        @Override
        public boolean onDown(MotionEvent e) {
            int[] tempL = new int[2];
            rootView.getLocationOnScreen(tempL);
            startX = tempL[0];
            startY = tempL[1];
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The offset is measured from the first down event, not from the previous move, so it
            // is added to the saved start. A start at (810, 522) dragged 40 left and 60 down moves
            // the window to (770, 582).
            float deltaX = e2.getRawX() - e1.getRawX();
            float deltaY = e2.getRawY() - e1.getRawY();
            // Once the view is added, its layout params are the WindowManager.LayoutParams from
            // setup, which is why this cast holds.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
            layoutParams.x = (int) (startX + deltaX);
            layoutParams.y = (int) (startY + deltaY);
            windowManager.updateViewLayout(rootView, layoutParams);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };


    public interface OnWindowActionListener {
        void onStartPause();

        void onStop();
    }
}
