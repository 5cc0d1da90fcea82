package app.main.mobile.projector.manager;

/**
 * The classroom projector this device shows pages on, once one is connected (the projector
 * settings screen connects one); a page's request to open a url goes to it.
 */
public class ProjectorManager {
    /**
     * One shared instance for the whole app.
     */
    public static final ProjectorManager INSTANCE = new ProjectorManager();

    /**
     * Null until set.
     */
    public String currentProjector;
    public String lastRequest;

    public static ProjectorManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentProjector() {
        return currentProjector;
    }

    public void openUrl(String request) {
        // Keeps only the latest request, replacing the one before.
        lastRequest = request;
    }
}
