package lib.app.video.danmaku;

/** Told when the player's danmaku switch or send button is tapped. */
public interface DanmakuListener {
    /**
     * enable is the switch's state after the tap.
     */
    void onDanmuSwitch(boolean enable);

    void onSendClick();
}
