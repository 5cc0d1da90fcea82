/*
 * Fetches splash promotion config from the app config endpoint, caches the raw JSON under
 * PROMOTION_KEY and hands it to a listener. When the text passes FeatureChecker, it is parsed and
 * every ad image is warmed in the image cache. The network call uses Retrofit's async enqueue and
 * image downloads run on a new thread, so fetch returns at once and nothing reports when the
 * preload finishes.
 */
package app.startup;

import android.content.Context;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.activity.Ad;
import com.elnoren.mobile.activity.PromotionData;

import common.json.JsonHelper;
import common.util.FeatureChecker;
import common.util.PrefStore;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ExecutionException;

import lib.app.core.net.HttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashPromotionManager {
	public static final String PROMOTION_KEY = "splash_promotion_data";

	/**
	 * Only preloads images. The JSON itself was already stored by fetch before parsing.
	 */
	public static void save(Context context, PromotionData data) {
		preloadImages(context, data);
	}

	// Fetches every ad image on a background thread so it is cached before the splash shows it.
	public static void preloadImages(Context context, PromotionData promotion) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These checks run on the worker thread, so a null promotion or ad list just ends
				// the thread.
				if (promotion == null || promotion.getAd() == null) {
					return;
				}
				for (Ad ad : promotion.getAd()) {
					for (String imgUrl : ad.getImgs()) {
						try {
							// get() blocks until each download finishes, so images load one after
							// another. A failed image is logged and the loop moves on to the next.
							Glide.with(appContext).downloadOnly()
									.load(imgUrl)
									.submit()
									.get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	public interface PromotionListener {
		void onLoaded(String jsonStr);
	}

	public static void fetch(Context context, final PromotionListener listener) {
		final Context appContext = context.getApplicationContext();
		// Builds a fresh client and API proxy on every call.
		HttpClient.create(AppConfigApi.BASE_URL, true).create(AppConfigApi.class).fetchAppConfig().enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					if (response.isSuccessful()) {
						String jsonText = response.body();
						// The raw body is cached and passed to the listener before validation, so
						// even text that fails FeatureChecker is stored and delivered.
						PrefStore.putString(appContext, PROMOTION_KEY, jsonText);
						if (listener != null) {
							listener.onLoaded(jsonText);
						}
						if (FeatureChecker.isValid(jsonText)) {
							DataModel<PromotionData> promotionData = JsonHelper.fromJson(jsonText, new TypeToken<DataModel<PromotionData>>(){}.getType());
							if (promotionData != null) {
								save(appContext, promotionData.getData());
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
			}
		});
	}
}
