/*
 * Empty event that VoiceRecordView posts on the default EventBus each time it starts pushing a
 * stream.
 */
package app.live.model;

public class VoiceStreamStartEvent {
}
