package core.app.mobile.group.reply;

/**
 * Hears the replies written to a topic.
 */
public interface ReplyListener {
}
