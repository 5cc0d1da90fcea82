package core.mobile.base.ui;

import android.os.Bundle;

/**
 * A screen that other screens can send a message to (a what code and its arguments).
 */
public interface ActivityMessenger {
    /**
     * what picks the message; args carry its values, read by the receiving screen.
     */
    void sendMessage(int what, Bundle args);
}
