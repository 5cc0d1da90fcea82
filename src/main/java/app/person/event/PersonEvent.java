package app.person.event;

/**
 * Persons of a class picked in a web page (their JSON).
 */
public class PersonEvent {
    /**
     * The raw JSON from the page; nothing here parses it.
     */
    public final String info;

    public PersonEvent(String info) {
        this.info = info;
    }
}
