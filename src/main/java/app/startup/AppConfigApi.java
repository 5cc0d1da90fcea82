package app.startup;

import q.r.f_2;

public interface AppConfigApi {
    String BASE_URL = "https://learn.app.example/";

    /**
     * Relative path, resolved against BASE_URL; the raw response body comes back as a string.
     */
    @f_2("apis/service/appConfig")
	q.b_2<String> fetchAppConfig();
}
