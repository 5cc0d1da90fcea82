package lib.mobile.study.classes.event;

/**
 * Posted on the event bus when a class's members changed, so that its group list loads again.
 */
public class ReloadEvent {
}
