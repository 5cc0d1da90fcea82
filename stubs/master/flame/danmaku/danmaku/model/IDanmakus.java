package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakus (not served here): a collection of comments.
 */
public interface IDanmakus {
    abstract class DefaultConsumer<T> {
        public abstract int accept(T t);
    }

    boolean addItem(BaseDanmaku item);

    boolean isEmpty();

    int size();

    void forEachSync(DefaultConsumer<BaseDanmaku> consumer);
}
