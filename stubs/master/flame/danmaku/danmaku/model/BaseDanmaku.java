package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (not served here): one comment with its text and
 * the rectangle it was last drawn in.
 */
public class BaseDanmaku {
    public CharSequence text;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public final java.util.Map<Integer, Object> tags = new java.util.HashMap<>();

    public Object getTag(int key) {
        return tags.get(key);
    }

    public void setTag(int key, Object tag) {
        tags.put(key, tag);
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
