/*
 * Shows a help image with two buttons on top of it: one copies a fixed download link to the system
 * clipboard as a raw URI and shows a toast, and the other closes the screen. After the first
 * layout pass, a one-shot listener moves both buttons to fixed spots measured from the image's
 * left and top edges. The lifecycle overrides only wrap the superclass calls with NBS
 * instrumentation calls.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import app.core.common.util.DisplayUtils;
import lib.common.util.ToastUtils2;

@NBSInstrumented
public class HelpActivity extends BaseActivity {
    /**
     * Assigned in initViews and read later by the global layout listener, so initViews must set
     * them before the first layout pass runs.
     */
    public View copyButton;
    public View closeButton;
    public ImageView helpImage;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(HelpActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_show_help);
        ImmersiveHelper.with(this).setImmersive(false);
        // Must follow setContentView, because findViewById only finds views in the inflated
        // layout; before that it returns null and setOnClickListener would throw.
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        helpImage = findViewById(R.id.help_img);
        copyButton = findViewById(R.id.copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // getSystemService may return null, so the result is checked before use.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                Uri uri = Uri.parse("http://apps.example/d/app/108.html");
                // With no clipboard service nothing is copied and no toast appears, so the tap has
                // no visible effect.
                if (clipboard != null) {
                    // 将文本内容放到系统剪贴板里。
                    clipboard.setPrimaryClip(ClipData.newRawUri("Label", uri));
                    ToastUtils2.show(HelpActivity.this, R.string.ic_copy);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Waits for a layout pass because helpImage.getLeft() and getTop() are still 0 before the
        // view tree has been measured and laid out.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the body runs once: setLayoutParams below requests another
                // layout, which would otherwise fire this listener again after every pass.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cast requires the buttons' parent to be a RelativeLayout; any other parent
                // type throws ClassCastException here.
                RelativeLayout.LayoutParams copyLayoutParams = (RelativeLayout.LayoutParams) copyButton.getLayoutParams();
                // Margin is a fixed offset plus the image's left edge; for example, if dpToPx
                // returns 270 for 135 dp and the image's left is 40 px, leftMargin becomes 310 px.
                copyLayoutParams.leftMargin = DisplayUtils.dpToPx(HelpActivity.this, 135.0F) + helpImage.getLeft();
                copyLayoutParams.topMargin = DisplayUtils.dpToPx(HelpActivity.this, 80.0F) + helpImage.getTop();
                copyButton.setLayoutParams(copyLayoutParams);
                RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                closeLayoutParams.leftMargin = DisplayUtils.dpToPx(HelpActivity.this, 135.0F) + helpImage.getLeft();
                // Same horizontal offset as the copy button, 420 dp lower (500 minus 80), so the
                // two buttons line up vertically over the image.
                closeLayoutParams.topMargin = DisplayUtils.dpToPx(HelpActivity.this, 500.0F) + helpImage.getTop();
                closeButton.setLayoutParams(closeLayoutParams);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HelpActivity.class.getName());
        // Returns the superclass result, so the back key closes this screen normally.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HelpActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HelpActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HelpActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HelpActivity.class.getName());
        super.onStop();
    }
}
