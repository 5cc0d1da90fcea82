package d.g.t.i1.v0;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.HashMap;
import java.util.Map;

/**
 * The flowers (badges) of the users a list shows, by puid, as loaded on the screen's loader
 * manager; the listener hears when a load completes.
 */
public class FlowerManager {
    public interface LoadCompleteListener {
        void onLoadComplete();
    }

    public final Context context;
    public final LoaderManager loaderManager;
    /**
     * Keyed by puid; a user seen in several rows shares one entry.
     */
    public final Map<String, UserFlower> flowers = new HashMap<>();
    public LoadCompleteListener loadCompleteListener;

    public FlowerManager(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    public void setLoadCompleteListener(LoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    /** The user's flower, or null when it is not loaded. */
    public UserFlower getFlower(String puid) {
        // HashMap accepts a null key, so the guard makes a null puid always miss.
        return puid == null ? null : flowers.get(puid);
    }
}
