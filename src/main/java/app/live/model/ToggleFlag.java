/*
 * Wraps one boolean, set in the constructor and read through getEnabled.
 */
package app.live.model;

public class ToggleFlag {
    public boolean enabled;

    public ToggleFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
