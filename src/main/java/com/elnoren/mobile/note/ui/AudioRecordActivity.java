/*
 * Hosts an AudioRecordFragment as a recording screen and returns the uploaded attachment to the
 * caller. The fragment drives the flow through RecordListener callbacks, which set the isRecording
 * and isUploading flags. Those flags and audioType, read from the launch extras, decide whether a
 * back press or a tap on the outer container may close the screen. Those two close paths first
 * stop the shared VoiceManager singleton when its state is 4 or 1, and finish() releases the
 * record named by record_uuid when audioType is 0. A successful upload ends with RESULT_OK and the
 * attachment, while the cancel paths end with RESULT_CANCELED.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.audio.manager.VoiceManager;
import lib.common.audio.record.AudioRecordFragment;
import com.elnoren.core.BaseActivity;

@NBSInstrumented
public class AudioRecordActivity extends BaseActivity implements AudioRecordFragment.RecordListener, View.OnClickListener {
    /**
     * Outer layout. A click on it is treated like a back press that also sets a cancelled result.
     */
    public View containerView;
    public NBSTraceUnit nbsTraceUnit;
    public AudioRecordFragment recordFragment;
    public TextView uploadingText;
    public String recordUuid;
    /**
     * Set by onRecordStart and cleared by the finish, cancel and upload callbacks. While true it
     * blocks closing unless audioType is 1.
     */
    public boolean isRecording = false;
    public boolean isStopping = false;
    /**
     * True from onUploadStart until success or failure, and it blocks closing for every audioType.
     */
    public boolean isUploading = false;
    /**
     * Read from the audioType extra. getInt yields 0 when the key is absent, so the default
     * releases the record on finish and blocks closing while recording.
     */
    public int audioType = 0;

    @Override
    public void onUploadSuccess(Attachment attachment) {
        this.isRecording = false;
        this.isUploading = false;
        this.uploadingText.setVisibility(View.GONE);
        // The attachment goes back under the key attachment. The finish() override then also
        // releases the record when audioType is 0.
        Intent intent = new Intent();
        intent.putExtra("attachment", attachment);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onRecordStart() {
        this.isRecording = true;
        this.isStopping = false;
    }

    @Override
    public void onUploadFailed() {
        // A failure leaves the screen open. Clearing both flags lets back presses and container
        // taps close it again.
        this.isRecording = false;
        this.isUploading = false;
        this.uploadingText.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // Each finish() call in this class passes through here, including upload success,
        // container tap and cancel. recordUuid is null if the launch carried no extras.
        if (this.audioType == 0) {
            VoiceManager.releaseRecord(this.recordUuid);
        }
        super.finish();
    }

    @Override
    public void onUploadStart() {
        this.uploadingText.setVisibility(View.VISIBLE);
        this.isUploading = true;
    }

    @Override
    public void onRecordPause() {
    }

    @Override
    public void onBackPressed() {
        // For example, audioType 0 with isRecording true returns early and the press is ignored.
        // audioType 1 with isRecording true but isUploading false falls through and closes.
        if (this.audioType != 1) {
            if (this.isRecording || this.isUploading) {
                return;
            }
        } else if (this.isUploading) {
            return;
        }
        // Stop the voice manager if it is still in state 4 or 1
        if (VoiceManager.getInstance() != null && (VoiceManager.getInstance().getState() == 4 || VoiceManager.getInstance().getState() == 1)) {
            VoiceManager.getInstance().stop();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Container taps use the same guards as onBackPressed and set RESULT_CANCELED explicitly.
        // Each early return calls onClickEventExit so that every enter call is paired with an
        // exit.
        if (view == this.containerView) {
            if (this.audioType != 1) {
                if (this.isRecording || this.isUploading) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
            } else if (this.isUploading) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (VoiceManager.getInstance() != null && (VoiceManager.getInstance().getState() == 4 || VoiceManager.getInstance().getState() == 1)) {
                VoiceManager.getInstance().stop();
            }
            setResult(RESULT_CANCELED);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        NBSTraceEngine.startTracing(AudioRecordActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_record_voice);
        TextView textView = (TextView) findViewById(R.id.tvUploading);
        this.uploadingText = textView;
        textView.setVisibility(View.GONE);
        View findViewById = findViewById(R.id.rl_container);
        this.containerView = findViewById;
        findViewById.setOnClickListener(this);
        // After recreation the fragment manager has already restored the fragment into
        // rl_fragment. A non-null result therefore means it is reused rather than adding a second
        // copy.
        this.recordFragment = (AudioRecordFragment) getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
        boolean restored = this.recordFragment != null;
        if (!restored) {
            this.recordFragment = new AudioRecordFragment();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.audioType = extras.getInt("audioType");
            this.recordUuid = extras.getString("record_uuid");
        }
        if (!restored) {
            // Intent extras become the arguments only of a newly created fragment. A restored
            // fragment keeps the arguments it already had.
            this.recordFragment.setArguments(extras);
        }
        // The listener is attached on every create, including restores, so callbacks reach this
        // activity instance.
        this.recordFragment.setRecordListener(this);
        this.isRecording = false;
        this.isStopping = false;
        this.isUploading = false;
        if (!restored) {
            // commitAllowingStateLoss lets the add proceed even after state has been saved, though
            // such a transaction can be lost on a later restore.
            getSupportFragmentManager().beginTransaction().add(R.id.rl_fragment, this.recordFragment).commitAllowingStateLoss();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AudioRecordActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AudioRecordActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AudioRecordActivity.class.getName());
        // The shared VoiceManager is resumed before the base onResume, whenever an instance
        // exists.
        if (VoiceManager.getInstance() != null) {
            VoiceManager.getInstance().resume();
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AudioRecordActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AudioRecordActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onRecordFinish() {
        // Only the recording flag ends here. isUploading keeps whatever the upload callbacks set.
        this.isRecording = false;
    }

    @Override
    public void onRecordStopping() {
        this.isStopping = true;
    }

    @Override
    public void onRecordResume() {
    }

    @Override
    public void onRecordCancel() {
        // A cancel from the fragment closes the screen with RESULT_CANCELED whatever the current
        // flags are.
        this.isRecording = false;
        this.isUploading = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPlayComplete() {
    }
}
