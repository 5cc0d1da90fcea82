package lib.app.video.danmaku;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Which danmaku a list leaves out. */
public class DanmakuFilter {
    /**
     * Returning false keeps the danmaku in the list.
     */
    public interface FilterCallback {
        /** True to leave the danmaku out. */
        boolean filter(BaseDanmaku danmaku);
    }
}
