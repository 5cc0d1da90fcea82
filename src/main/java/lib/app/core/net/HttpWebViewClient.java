package lib.app.core.net;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * The web host's client: while the host setting is set, the pages' GET requests are fetched
 * through the app's HTTP client, so that they reach the server it names; unset, the WebView
 * loads them itself.
 */
public class HttpWebViewClient extends WebViewClient {
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        // Only GET over http or https is fetched here; other methods and schemes are left to the
        // WebView. An empty setting still goes through the client, whose interceptor then leaves
        // the host as it is.
        if (System.getProperty(HttpClient.HOST_SETTING) == null || !"GET".equals(request.getMethod())
                || !("http".equals(scheme) || "https".equals(scheme))) {
            return super.shouldInterceptRequest(view, request);
        }
        try {
            // shouldInterceptRequest runs off the UI thread, so a blocking execute() is allowed
            // here.
            Response response = HttpClient.okHttpClient().newCall(new Request.Builder()
                    .url(request.getUrl().toString()).build()).execute();
            MediaType type = response.body().contentType();
            // For example "text/css; charset=utf-8" gives "text/css" and "UTF-8"; with no content
            // type the answer is taken as UTF-8 HTML.
            return new WebResourceResponse(type == null ? "text/html" : type.type() + "/" + type.subtype(),
                    type == null || type.charset() == null ? "utf-8" : type.charset().name(),
                    response.body().byteStream());
        } catch (IOException e) {
            // Null lets the WebView load the request itself.
            return null;
        }
    }
}
