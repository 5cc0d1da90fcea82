/*
 * Danmaku view that turns a touch-down into click callbacks. onTouchEvent asks findDanmakusAt for
 * the visible danmaku whose bounds meet a box around the touch point. Any hits go to the
 * listener's onDanmakuClick, and onViewClick is called instead when nothing was hit or the
 * listener did not handle the hits. The box half-sizes xOffset and yOffset and the scratch
 * rectangle hitRect are shared fields reused on every touch.
 */
package com.elnoren.videoplayer.danmu;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;

import master.flame.danmaku.ui.widget.DanmakuView;

public class VideoDanmakuView extends DanmakuView {

    /**
     * Half-width and half-height of the touch box, copied from getXOff and getYOff when the view
     * is constructed. With xOffset 10 and yOffset 5, a touch at (100, 50) tests the box from (90,
     * 45) to (110, 55).
     */
    public float xOffset;
    public float yOffset;

    // 用于计算单条弹幕所在区域
    public RectF hitRect = new RectF();

    public VideoDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOffsets();
    }

    public VideoDanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOffsets();
    }

    public VideoDanmakuView(Context context) {
        super(context);

        initOffsets();
    }

    private void initOffsets() {

        xOffset = getXOff();
        yOffset = getYOff();
    }

    /**
     * Returns the listener's answer, or false when there is no listener; onTouchEvent ignores the
     * result.
     */
    private boolean notifyDanmakuClick() {
        IDanmakuView.OnDanmakuClickListener listener = getOnDanmakuClickListener();
        if (listener != null) {
            return listener.onViewClick(this);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, so move and up events do nothing here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            IDanmakus danmakus = findDanmakusAt(event.getX(), event.getY());

            // 默认情况下为“单击事件”
            boolean flag = true;

            if (danmakus != null && !danmakus.isEmpty()) {
                // 弹幕点击未被处理时仍按单击事件处理
                flag = !dispatchDanmakuClick(danmakus, false);
            }

            // 单击事件
            if (flag) {
                notifyDanmakuClick();
            }
        }
        // Returning false even on ACTION_DOWN means this view does not claim the gesture, so the
        // later events of that gesture are not delivered to it.
        return false;
    }

    /**
     * 分发弹幕点击事件
     */
    private boolean dispatchDanmakuClick(IDanmakus danmakus, boolean isLongClick) {
        IDanmakuView.OnDanmakuClickListener listener = getOnDanmakuClickListener();

        if (listener != null) {
            // The only caller passes false, so the long-click branch is not reached from this
            // class.
            return isLongClick
                    ? listener.onDanmakuLongClick(danmakus)
                    : listener.onDanmakuClick(danmakus);
        }

        return false;
    }

    private IDanmakus findDanmakusAt(final float x, final float y) {

        // Never null: an empty collection means nothing was hit.
        final IDanmakus result = new Danmakus();

        // Cleared first because hitRect still holds state from the previous touch.
        hitRect.setEmpty();

        IDanmakus currentDanmakuList = getCurrentVisibleDanmakus();

        if (currentDanmakuList == null || currentDanmakuList.isEmpty()) {
            return result;
        }

        // 收集与点击区域相交的弹幕
        currentDanmakuList.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
            @Override
            public int accept(BaseDanmaku danmaku) {
                if (danmaku != null) {
                    // RectF.intersect overwrites hitRect with the overlap when it succeeds, so the
                    // bounds are reloaded for each item before testing.
                    hitRect.set(danmaku.getLeft(), danmaku.getTop(),
                            danmaku.getRight(), danmaku.getBottom());
                    if (hitRect.intersect(x - xOffset, y - yOffset,
                            x + xOffset, y + yOffset)) {
                        result.addItem(danmaku);
                    }
                }
                return 0;
            }
        });

        return result;
    }
}
