/*
 * Shows a screen with a back button and a scan image; tapping the image opens the scanner with
 * request code 991. onActivityResult accepts only that request with RESULT_OK and non-null data,
 * and passes the intent to handleScanResult. That method treats the scanned text as a URL and
 * appends a backurl query parameter built from the class id. It then opens the result in
 * WebAppViewerActivity.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import lib.core.scan.ImageDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@NBSInstrumented
public class MissionControlActivity extends BaseActivity implements View.OnClickListener {

    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public ImageView scanImage;
    /**
     * Read from the "clazz" extra. handleScanResult dereferences it to build the back URL, so the
     * caller must supply it.
     */
    public Clazz clazz;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MissionControlActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_control);
        clazz = getIntent().getParcelableExtra("clazz");
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The scanner's answer comes back through onActivityResult under request code 991.
     */
    private void startScan() {
        ImageDecoder.openScanner(this,991);
    }

    /**
     * Picks the separator by whether the scanned text already contains '?'. For example, "page"
     * becomes "page?backurl=E" and "page?a=1" becomes "page?a=1&backurl=E", where E is the UTF-8
     * URL-encoded back URL. A missing SCAN_RESULT opens nothing.
     */
    private void handleScanResult(Intent intent) {
        try {
            WebViewerParams params = new WebViewerParams();
            String url=intent.getStringExtra("SCAN_RESULT");
            if (url!=null) {
                String backUrl= ApiUrlProvider.getMissionControlBackUrl(clazz.id);
                String webUrl = null;
                if (url.contains("?")){
                    webUrl = url+"&backurl="+ URLEncoder.encode(backUrl, "utf-8");
                }else{
                    webUrl = url+"?backurl="+URLEncoder.encode(backUrl, "utf-8");
                }
                params.setUrl(webUrl);
                params.setUseClientTool(2);
                Intent webIntent = new Intent(this, WebAppViewerActivity.class);
                webIntent.putExtra("webViewerParams", params);
                startActivity(webIntent);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled scan or a null data intent are ignored.
        if(requestCode==991){
            if(resultCode == RESULT_OK&&data!=null){
               handleScanResult(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the handler for the NBS instrumentation, so the exit
        // call stays after both branches.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btnLeft) {
            onBackPressed();

        } else if (id == R.id.iv_scan) {
            startScan();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * This and each lifecycle override below wraps the superclass call in NBS instrumentation
     * calls and adds no behavior of its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MissionControlActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MissionControlActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MissionControlActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MissionControlActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MissionControlActivity.class.getName());
        super.onStop();
    }
}
