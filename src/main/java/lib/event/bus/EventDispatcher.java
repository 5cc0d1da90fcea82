package lib.event.bus;

/** The editor's event buses; the editor keeps fields of this type, and no member of it is called. */
public class EventDispatcher {
}
