package app.lib.env;

import app.lib.core.net.config.setup.NetConfig;

/** The app's network settings as its screens hand them to the note client. */
public class AppEnvironment {
    /**
     * One configuration for the whole app, built once.
     */
    private static final NetConfig CONFIG = new NetConfig("http://notes.example/");

    public static NetConfig getConfig() {
        return CONFIG;
    }
}
