package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Stand-in for DanmakuFlameMaster's Danmakus (not served here): comments kept in a list, in the
 * order they are added.
 */
public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public boolean addItem(BaseDanmaku item) {
        return item != null && items.add(item);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void forEachSync(DefaultConsumer<BaseDanmaku> consumer) {
        for (BaseDanmaku item : new ArrayList<>(items)) {
            // Return ignored here; the library breaks or removes on it.
            consumer.accept(item);
        }
    }
}
