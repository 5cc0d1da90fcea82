package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView (a comment renderer, not served here): a plain
 * view that keeps the comments added to it as the visible ones; nothing is drawn or scrolled.
 */
public class DanmakuView extends View implements IDanmakuView {
    private OnDanmakuClickListener clickListener;
    private final Danmakus visible = new Danmakus();

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addDanmaku(BaseDanmaku item) {
        visible.addItem(item);
    }

    public IDanmakus getCurrentVisibleDanmakus() {
        return visible;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    @Override
    public float getXOff() {
        return 0;
    }

    @Override
    public float getYOff() {
        return 0;
    }
}
