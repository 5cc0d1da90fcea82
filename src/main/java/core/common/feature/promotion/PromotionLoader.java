package core.common.feature.promotion;

import android.content.Context;

import app.startup.SplashPromotionManager;

/**
 * Fetches the app configuration for the splash promotion: SplashPromotionManager stores the JSON
 * under "splash_promotion_data" and preloads its images, and the JSON is handed to the callback.
 * A failed request never calls back.
 */
public class PromotionLoader {

    public interface Callback {
        void onResult(String result);
    }

    public static void load(Context context, final Callback callback) {
        SplashPromotionManager.fetch(context, new SplashPromotionManager.PromotionListener() {
            @Override
            public void onLoaded(String jsonStr) {
                // A null callback is allowed: the fetch still runs and the JSON is stored, but
                // nobody is told.
                if (callback != null) {
                    callback.onResult(jsonStr);
                }
            }
        });
    }
}
