/*
 * After a QR scan, this activity shows a loading layout and resolves the scanned code through a
 * server call. It then either opens the returned link in the web viewer or toasts an error.
 * onCreate reads the "codeUrl" extra and, when it is present, starts a loader keyed by LOADER_ID.
 * ResultLoaderCallbacks hands the finished load to processResult, which closes the screen in every
 * outcome. The lifecycle overrides only wrap the superclass calls with tracing hooks.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.gartetor.loader.Result;
import com.gartetor.loader.support.DataLoader;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.common.base.immersive.ImmersiveHelper;
import com.elnoren.core.BaseActivity;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.core.mobile.ApiUrlProvider;

import org.json.JSONObject;

@NBSInstrumented
public class ScanQrCodeMiddleActivity extends BaseActivity {
    /**
     * loadResultData and the callback check in onLoadFinished share this loader ID, so both must
     * use this constant.
     */
    public static final int LOADER_ID = 0x8850;

    public LoaderManager loaderManager;

    /**
     * Holds the raw scanned text from the launching intent, which is turned into an API URL rather
     * than opened directly.
     */
    public String codeUrl;
    /**
     * 埋点追踪单元
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured, and
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(ScanQrCodeMiddleActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qrcode_loading);
        ImmersiveHelper.with(this).setImmersive(false);
        loaderManager = getSupportLoaderManager();
        codeUrl = getIntent().getExtras().getString("codeUrl");
        // An empty code has nothing to resolve, so the screen closes at once without starting a
        // loader.
        if (StringUtils2.isEmpty(codeUrl)) {
            finish();
        } else {
            loadResultData(codeUrl);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadResultData(String codeUrl) {
        // initLoader reuses an existing loader with the same ID and ignores the new bundle, so
        // destroying it first forces a fresh request with this URL.
        loaderManager.destroyLoader(LOADER_ID);
        String url = ApiUrlProvider.getScanCodeApiUrl(codeUrl);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        // DataLoader receives the bundle whose "apiUrl" key holds the request address.
        loaderManager.initLoader(LOADER_ID, bundle, new ResultLoaderCallbacks());
    }

    public class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        @NonNull
        public Loader<Result> onCreateLoader(int id, @Nullable Bundle args) {
            return new DataLoader(ScanQrCodeMiddleActivity.this, args);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Result> loader, Result result) {
            // Destroying the loader after delivery keeps the same result from arriving again, for
            // example after a restart, which would repeat the toast or the web viewer launch.
            loaderManager.destroyLoader(loader.getId());
            if (loader.getId() == LOADER_ID)
                processResult(result);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Result> loader) {

        }
    }

    private void processResult(Result result) {
        try {
            String data = result.getRawData();
            if (!StringUtils2.isEmpty(data)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
                // optInt yields 0 when "result" is missing or not numeric, so such replies take
                // the error branch; for example {"result":0,"errorMsg":""} ends in the fallback
                // toast text.
                int res = jsonObject.optInt("result");
                // result 为 1 时 msg 是要打开的链接
                if (res == 1) {
                    openWebViewer(jsonObject.optString("msg"));
                } else
                    showErrorToast(jsonObject.optString("errorMsg"));
            } else
                showErrorToast(result.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, after an error toast or after a parse exception alike, so this
            // intermediate screen does not stay open.
            finish();
        }
    }

    /**
     * Falls back to a fixed message when the server reply or the loader gives none.
     */
    private void showErrorToast(String error) {
        ToastUtils2.show(this, StringUtils2.isEmpty(error) ? "访问失败了" : error);
    }

    private void openWebViewer(String url) {
        WebViewerParams params = new WebViewerParams();
        params.setToolbarType(2);
        params.setUrl(url);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        // The parameters travel to the viewer under the "webViewerParams" extra key.
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ScanQrCodeMiddleActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ScanQrCodeMiddleActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ScanQrCodeMiddleActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ScanQrCodeMiddleActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ScanQrCodeMiddleActivity.class.getName());
        super.onStop();
    }
}
