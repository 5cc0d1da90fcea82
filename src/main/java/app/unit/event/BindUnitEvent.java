package app.unit.event;

/**
 * A unit was bound to the account in a web page (its JSON).
 */
public class BindUnitEvent {
    /**
     * The JSON as a string; it is not parsed here.
     */
    public final String info;

    public BindUnitEvent(String info) {
        this.info = info;
    }
}
