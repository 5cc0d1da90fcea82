package app.core.study.group.event;

/**
 * Posted on the event bus when a topic was edited, so that screens showing it reload it.
 */
public class TopicEditedEvent {
}
