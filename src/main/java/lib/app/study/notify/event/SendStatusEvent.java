package lib.app.study.notify.event;

/**
 * Posted by the notice editor's page when what decides whether the notice can be sent changed.
 */
public class SendStatusEvent {
}
