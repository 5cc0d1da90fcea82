package app.chat.event;

/**
 * The playing of voice messages changed: lists showing them redraw their play state.
 */
public class VoicePlayEvent {
}
