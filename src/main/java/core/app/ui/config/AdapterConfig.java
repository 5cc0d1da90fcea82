package core.app.ui.config;

import android.content.Context;

/**
 * The one settings object the topic lists hand their adapters; it holds no setting that a list
 * reads yet.
 */
public class AdapterConfig {
    private static final AdapterConfig INSTANCE = new AdapterConfig();

    private AdapterConfig() {
    }

    public static AdapterConfig getInstance(Context context) {
        return INSTANCE;
    }
}
