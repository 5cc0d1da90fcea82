package lib.app.mobile.resource.flower;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.HashMap;
import java.util.Map;

/**
 * The flowers (a user's counts) of the people a list shows, by puid, on the screen's loader
 * manager; a person with none kept has no flower.
 */
public class FlowerLoader {
    public final Context context;
    public final LoaderManager loaderManager;
    /**
     * Keyed by puid; getFlower gives null for anyone not kept here.
     */
    public final Map<String, UserFlower> flowers = new HashMap<>();
    public OnLoadCompleteListener onLoadCompleteListener;

    public FlowerLoader(Context context, LoaderManager loaderManager) {
        this.context = context;
        // The screen's loader manager, so loads follow that screen's lifecycle.
        this.loaderManager = loaderManager;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.onLoadCompleteListener = listener;
    }

    public UserFlower getFlower(String puid) {
        return flowers.get(puid);
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete();
    }
}
