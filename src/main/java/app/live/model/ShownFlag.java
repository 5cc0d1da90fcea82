/*
 * Wraps one boolean, set in the constructor and read through getShown.
 */
package app.live.model;

public class ShownFlag {
    public boolean shown;

    public ShownFlag(boolean shown) {
        this.shown = shown;
    }

    public boolean getShown() {
        return this.shown;
    }
}
