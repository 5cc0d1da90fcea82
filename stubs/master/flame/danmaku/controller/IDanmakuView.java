package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku, not served here): the
 * click listener a danmaku view reports to.
 */
public interface IDanmakuView {
    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    OnDanmakuClickListener getOnDanmakuClickListener();

    float getXOff();

    float getYOff();
}
