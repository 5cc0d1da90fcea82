package base.app.cast.control.pointer;

/**
 * The pointer used on a screen cast: 0 none, 1 the laser pointer, 2 the spotlight.
 */
public class PointerModeManager {
    private static final PointerModeManager INSTANCE = new PointerModeManager();

    public int mode;

    public static PointerModeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The mode is stored as given; values outside 0 to 2 are not rejected.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
