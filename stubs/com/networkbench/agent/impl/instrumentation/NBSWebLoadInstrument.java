/*
 * Stand-in for the networkbench APM agent (not served by any registry). Every call passes
 * straight through to the platform or library call it wraps; nothing is traced or timed.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
