/*
 * Retrofit API with one GET call that returns the app config body as a raw string.
 */
package app.startup;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppConfigApi {
    String BASE_URL = "https://learn.app.example/";

    @GET("apis/service/appConfig")
	Call<String> fetchAppConfig();
}
