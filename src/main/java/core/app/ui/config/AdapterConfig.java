package core.app.ui.config;

import android.content.Context;

/**
 * What the list adapters of one screen share: the application context they inflate and measure
 * with.
 */
public class AdapterConfig {
    private static AdapterConfig instance;
    private final Context context;

    private AdapterConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdapterConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdapterConfig(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
