package app.core.face.detect;

/**
 * An action the person is asked to make to show a live face: shaking or nodding the head.
 */
public class FaceAction {
    public static final int SHAKE = 0;
    public static final int NOD = 1;

    /**
     * SHAKE or NOD. desc is the text that asks the person for the action.
     */
    public final int type;
    public final String desc;

    public FaceAction(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
