/*
 * Shows a web page for the WebViewerParams stored in the fragment's arguments. onViewCreated reads
 * the params, sets the toolbar title and back action, and installs a chrome client that passes
 * page titles and file choosers through. It then builds the WebClient and loads the URL, by POST
 * or GET. The WebClient gets this fragment as its PageHost and is driven by the fragment's resume,
 * pause, activity-result and destroy calls. The shared flag fixedTitle decides whether page titles
 * may replace the toolbar title. onDestroyView releases the WebClient and WebView and clears the
 * view fields.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elnoren.core.BaseFragment;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.gartetor.ui.WebClient;

import app.core.main.jsbridge.PageCloseListener;
import app.jsbridge.client.FileInputTypeHandler;
import lib.app.core.net.HttpWebViewClient;
import lib.common.util.StringUtils2;

/**
 * A web page in a WebView under a CToolbar. The title is the params' title, or the page's own
 * title when the params give none. Links open in the same view; the toolbar's back action goes
 * back in the page history first and closes the screen at its start. The page's calls reach the
 * JS handlers through its {@link WebClient}.
 */
public class WebAppViewerFragment extends BaseFragment implements WebClient.PageHost {
    /** The toolbar keeps its title: the viewer was given one, or a handler fixed it. */
    public boolean fixedTitle;
    /**
     * newInstance stores the params under this key and onViewCreated reads them back under it, so
     * both sides must use the same key.
     */
    public static final String ARG_WEB_VIEWER_PARAMS = "webViewerParams";

    public WebViewerParams webViewerParams;
    public CToolbar toolbar;
    public View titleView;
    public TextView titleTextView;
    public ImageView titleArrow;
    public WebView webView;
    public WebClient webClient;
    /**
     * Holds the last value passed to setSwipeExitForbidden.
     */
    public boolean swipeExitForbidden;
    /**
     * Told only when the view is destroyed while the activity is finishing.
     */
    public PageCloseListener pageCloseListener;

    /**
     * The params go into the arguments Bundle rather than a field, so they survive the framework
     * recreating the fragment.
     */
    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WEB_VIEWER_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_web_app_viewer, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        webView = view.findViewById(R.id.web_view);
        titleView = view.findViewById(R.id.title);
        titleTextView = view.findViewById(R.id.tvTitle);
        titleArrow = view.findViewById(R.id.iv_title_arrow);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This requires the fragment to have been built by newInstance; without arguments this
        // line throws.
        webViewerParams = getArguments().getParcelable(ARG_WEB_VIEWER_PARAMS);
        fixedTitle = !StringUtils2.isBlank(webViewerParams.getTitle());
        if (fixedTitle) {
            toolbar.setTitle(webViewerParams.getTitle());
        }
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View action) {
                // Only the left action is handled; taps on any other action do nothing.
                if (action == bar.getLeftAction()) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // On the first page of the history, back finishes the whole activity, not
                        // just this fragment.
                        getActivity().finish();
                    }
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HttpWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // toolbar is null after onDestroyView, so a title that arrives late is dropped
                // instead of throwing.
                if (!fixedTitle && toolbar != null) {
                    toolbar.setTitle(title);
                }
            }

            /** A file input of the page: the chooser for the type the page set (CLIENT_FILEINPUTTYPE). */
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                // The callback is kept in webClient, which receives the chooser result through
                // this fragment's onActivityResult.
                webClient.setFileChooserCallback(callback);
                String type = webClient.fileInputType != null ? webClient.fileInputType : acceptType;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType(StringUtils2.isEmpty(type) ? "*/*" : type);
                startActivityForResult(intent, FileInputTypeHandler.FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                String[] types = fileChooserParams.getAcceptTypes();
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value != null ? new Uri[]{value} : null);
                    }
                }, types != null && types.length > 0 ? types[0] : null, null);
                return true;
            }
        });
        // Built before the load so the bridge is ready when the page first runs and the chooser
        // methods above can reach it.
        webClient = new WebClient(this, webView, this);
        // POST is used only for non-empty post data, encoded with the platform default charset;
        // otherwise a plain GET load.
        if (webViewerParams.getPostData() != null && !webViewerParams.getPostData().isEmpty()) {
            webView.postUrl(webViewerParams.getUrl(), webViewerParams.getPostData().getBytes());
        } else {
            webView.loadUrl(webViewerParams.getUrl());
        }
    }

    /** Sends data to the page under the name (jsBridge.trigger). */
    public void sendDataToWeb(String name, String json) {
        webClient.callJs(name, json);
    }

    @Override
    public void setTitle(String title) {
        // Unlike updateTitle, this leaves fixedTitle unchanged, so a later page title can still
        // replace it.
        toolbar.setTitle(title);
    }

    /** Keeps the title given, whatever title the pages loaded next have. */
    public void updateTitle(String title) {
        // Set first, so a page title arriving afterwards cannot overwrite the one given here.
        fixedTitle = true;
        setTitle(title);
    }

    /** A page's top menu title, shown over the toolbar's own title in its place. */
    @Override
    public void setTitleText(String text) {
        titleTextView.setText(text);
        titleView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the toolbar title's space; nothing in this class makes
        // it visible again.
        toolbar.getTitleView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitleArrow(int state) {
        // State 1 shows the up arrow; any other value shows the down arrow.
        titleArrow.setImageResource(state == 1 ? R.drawable.web_title_arrow_up : R.drawable.web_title_arrow_down);
    }

    @Override
    public void setSwipeExitForbidden(boolean forbidden) {
        swipeExitForbidden = forbidden;
    }

    public void setPageCloseListener(PageCloseListener listener) {
        pageCloseListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded; webClient picks out the file chooser result.
        webClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        webClient.onResume();
    }

    @Override
    public void onPause() {
        webClient.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // A fragment removed while its activity keeps running does not notify the listener.
        if (pageCloseListener != null && getActivity().isFinishing()) {
            pageCloseListener.onPageClosed();
        }
        // The WebClient is released before the WebView it was built on.
        webClient.destroy();
        webView.destroy();
        webView = null;
        // With toolbar null, the chrome client's title guard skips any late callbacks.
        toolbar = null;
        super.onDestroyView();
    }
}
