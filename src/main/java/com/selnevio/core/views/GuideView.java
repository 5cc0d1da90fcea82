/*
 * A Builder fills the fields of one GuideView, and show() is called on the result; the target must
 * already be laid out, since show and onDraw read its place in the window. show() puts a vertical
 * box with the custom view and the optional go view just under the target, shifted by the offset,
 * and adds the guide over the activity's whole decor view. onDraw fills the view with the
 * background colour and clears a rounded rectangle where the target is. The shown flags live in
 * the "guide_view" preferences, one key per target id, and hide() detaches the guide again.
 */
package com.selnevio.core.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A guide over the whole screen: a shade with a hole around the target view, and beside it a
 * tip and a "go" view. Touching the shade calls the click callback. Shown once only, if asked.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    public interface OnClickCallback {
        void onGuideClicked();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private View customView;
    private View goView;
    private int offsetX;
    private int offsetY;
    private int radius;
    private boolean onlyOnce;
    private int bgColor;
    private OnClickCallback callback;

    private GuideView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default, and the shade is drawn there.
        setWillNotDraw(false);
        // The software layer lets the CLEAR mode cut a see-through hole in this view's own drawing
        // rather than black out the window behind it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void show() {
        // The key comes from the target's id, so two targets with the same id share one flag.
        String key = "guide_" + target.getId();
        if (onlyOnce && getContext().getSharedPreferences("guide_view", Context.MODE_PRIVATE).getBoolean(key, false)) {
            return;
        }
        // The flag is written on every show that gets this far, even with onlyOnce off, so a later
        // onlyOnce guide for the same target is skipped.
        getContext().getSharedPreferences("guide_view", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        LinearLayout tips = new LinearLayout(getContext());
        tips.setOrientation(LinearLayout.VERTICAL);
        tips.addView(customView);
        if (goView != null) {
            tips.addView(goView);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Window coordinates serve as margins in this full-screen frame: the tip's left edge lines
        // up with the target's, and its top sits under the target's bottom, each plus the offset.
        params.leftMargin = location[0] + offsetX;
        params.topMargin = location[1] + target.getHeight() + offsetY;
        addView(tips, params);
        // A click on the shade goes to the callback, and the guide stays on screen until hide() is
        // called.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGuideClicked();
                }
            }
        });
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background colour goes down first; the hole is then cleared out of it.
        canvas.drawColor(bgColor);
        int[] location = new int[2];
        target.getLocationInWindow(location);
        // The paint is only used for the hole, so it can keep the CLEAR mode.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The corner radius comes from setRadius; at 0 the hole is a plain rectangle.
        canvas.drawRoundRect(new RectF(location[0], location[1], location[0] + target.getWidth(),
                location[1] + target.getHeight()), radius, radius, paint);
    }

    public static class Builder {
        private final GuideView guide;

        /**
         * Builders are only made through newInstance, and each holds a single guide, so build()
         * returns that same object on every call.
         */
        private Builder(Context context) {
            guide = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guide.target = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guide.customView = view;
            return this;
        }

        public Builder setGoView(View view) {
            guide.goView = view;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guide.offsetX = x;
            guide.offsetY = y;
            return this;
        }

        /** The tip goes below the target; that is the one place it has. */
        public Builder setDirection(Direction direction) {
            return this;
        }

        /** The hole is a rectangle with rounded corners; that is the one shape it has. */
        public Builder setShape(MyShape shape) {
            return this;
        }

        public Builder setRadius(int radius) {
            guide.radius = radius;
            return this;
        }

        public Builder setOnlyOnce(boolean onlyOnce) {
            guide.onlyOnce = onlyOnce;
            return this;
        }

        public Builder setBgColor(int color) {
            guide.bgColor = color;
            return this;
        }

        public Builder setOnClickCallback(OnClickCallback callback) {
            guide.callback = callback;
            return this;
        }

        public GuideView build() {
            return guide;
        }
    }
}
