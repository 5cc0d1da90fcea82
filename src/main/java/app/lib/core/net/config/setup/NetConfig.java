package app.lib.core.net.config.setup;

/**
 * The note server the note screens talk to; {@link #init} makes a configuration the current one.
 * Its host is mapped onto the backend setting by the app's HTTP client, like every host.
 */
public class NetConfig {
    private static NetConfig current;
    private final String baseUrl;

    public NetConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * A later call replaces the configuration set by an earlier one.
     */
    public static synchronized void init(NetConfig config) {
        current = config;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
