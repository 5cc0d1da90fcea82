/*
 * Lets the user pick which kind of note to create and passes the resulting reply back to its own
 * caller. Three buttons start the voice editor, the sync drawing board or the new-note screen, all
 * with request code 2001. The first two are refused with a toast while RecorderService reports a
 * recording. An OK reply for 2001 is stored, forwarded with setResult, and the activity finishes
 * at once; the top back button and the hardware back key also forward any stored result before
 * finishing.
 */
package com.selnevio.recordereditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.service.RecorderService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

@Route(path = "/recordereditor/activity/SelectNoteTypeActivity")
@NBSInstrumented
public class SelectNoteTypeActivity extends BaseActivity {

    /**
     * Set only by an OK reply for request 2001; without it, leaving sets no result, so the caller
     * receives the default RESULT_CANCELED.
     */
    public boolean resultSet = false;
    public Intent resultIntent;
    public NBSTraceUnit traceUnit;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with any other request code or a non-OK result are ignored, and the chooser
        // stays open.
        if (resultCode == RESULT_OK && requestCode == 2001) {
            resultIntent = data;
            resultSet = true;
            if (resultSet) {
                setResult(RESULT_OK, resultIntent);
            }
            SelectNoteTypeActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelectNoteTypeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_note_type);
        findViewById(R.id.voice_note_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reads the static RecorderService.isRecording flag at click time.
                if (RecorderService.isRecording) {
                    Toast.makeText(SelectNoteTypeActivity.this, getResources().getString(R.string.home_save_tips), Toast.LENGTH_SHORT).show();
                } else {
                    Intent editorIntent = new Intent(SelectNoteTypeActivity.this, RecorderEditorActivity.class);
                    // Shares request code 2001 with the other two screens, so onActivityResult
                    // treats all three replies alike.
                    startActivityForResult(editorIntent, 2001);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.sync_note_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (RecorderService.isRecording) {
                    Toast.makeText(SelectNoteTypeActivity.this, getResources().getString(R.string.home_save_tips), Toast.LENGTH_SHORT).show();
                } else {
                    Intent syncBoardIntent = new Intent(SelectNoteTypeActivity.this, SyncDrawBoardActivity.class);
                    syncBoardIntent.putExtra("IS_DEBUG", true);
                    startActivityForResult(syncBoardIntent, 2001);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Unlike the other two buttons, this one does not check for a running recording.
        findViewById(R.id.add_note_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent newNoteIntent = new Intent(SelectNoteTypeActivity.this, NewNoteActivity.class);
                newNoteIntent.putExtra("showTitle", true);
                startActivityForResult(newNoteIntent, 2001);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (resultSet) {
                    setResult(RESULT_OK, resultIntent);
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SelectNoteTypeActivity.class.getName());
        // Back is consumed here by returning true, so the base class never handles it; any stored
        // result is forwarded first, matching the top back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultSet) {
                setResult(RESULT_OK, resultIntent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectNoteTypeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectNoteTypeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectNoteTypeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectNoteTypeActivity.class.getName());
        super.onStop();
    }

}
