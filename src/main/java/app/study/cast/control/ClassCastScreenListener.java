package app.study.cast.control;

/** Told when the casting of the class's screen changes (1 while casting). */
public interface ClassCastScreenListener {
    /**
     * Called on each change with the new state.
     */
    void onStatusChanged(int castState);
}
