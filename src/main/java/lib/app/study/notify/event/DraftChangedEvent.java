package lib.app.study.notify.event;

/**
 * Posted when a notice draft was saved or deleted.
 */
public class DraftChangedEvent {
}
