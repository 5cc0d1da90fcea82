package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/** Opens a user's shared notes (uid, puid, name), as the user's page does. */
@ClientAction(name = "CLIENT_OPEN_ABOUTUSER_SHARENOTES")
public class OpenAboutUserShareNotesExecutor extends OpenAboutUserTopicsExecutor {
    public OpenAboutUserShareNotesExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
        // Set after the parent constructor and before any handle call; only the list's kind
        // differs from topics.
        tag = "note";
    }
}
