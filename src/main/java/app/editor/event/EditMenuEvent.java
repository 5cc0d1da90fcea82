package app.editor.event;

import com.gartetor.ui.WebClient;

/**
 * A rich editor page's menu was clicked: the page's client and the menu's params.
 */
public class EditMenuEvent {
    public final WebClient webClient;
    /**
     * The menu's params exactly as the page handed them over.
     */
    public final String params;

    public EditMenuEvent(WebClient webClient, String params) {
        this.webClient = webClient;
        this.params = params;
    }
}
