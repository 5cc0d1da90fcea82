package app.jsbridge.client;

/** What handles a page's top menu; CustomTopButtonHandler keeps a slot for one. */
public class TopMenuHandler {
}
