package base.app.course.ui.chapter.detail.state.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A card of a chapter shown as the web page its content ("html") makes; the client can send the
 * page data under a name.
 */
public class WebCardFragment extends Fragment {
    public WebView webView;

    public static WebCardFragment newInstance(String html) {
        Bundle args = new Bundle();
        args.putString("html", html);
        WebCardFragment fragment = new WebCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        // JavaScript is on so the card's scripts and jsBridge can run.
        webView.getSettings().setJavaScriptEnabled(true);
        String html = getArguments() == null ? null : getArguments().getString("html");
        // A null base URL is used, and null or missing html loads a blank page.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        return webView;
    }

    /** Hands the page the value under the name, as the web bridge does. */
    public void postClientData(String name, String value) {
        // Before the view is created, nothing is sent. WebView calls must be made on the UI
        // thread.
        if (webView != null) {
            // quote makes JavaScript string literals with quotes escaped. For example, name "a"
            // with value null gives jsBridge.trigger("a",null).
            webView.evaluateJavascript("jsBridge.trigger(" + JSONObject.quote(name) + ","
                    + (value == null ? "null" : JSONObject.quote(value)) + ")", null);
        }
    }
}
