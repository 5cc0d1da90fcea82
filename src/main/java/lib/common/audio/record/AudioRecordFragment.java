/*
 * Drives the shared VoiceManager from five buttons and reads its state back after every click to
 * relabel and enable them, so the manager, not the fragment, holds the recording and playback
 * state. A ticker on the main handler refreshes the mm:ss time every half second while recording.
 * Send uploads the uuid's file on an AsyncTask, which builds an Attachment from the server's
 * object id, the file size and the recorded seconds and reports the result on the main thread.
 * recordListener must be set before any click, because every branch calls it directly.
 */
package lib.common.audio.record;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.note.bean.AttVoice;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import d.g.q.l.ApiClient;
import lib.common.audio.manager.VoiceManager;
import lib.common.util.ToastUtils2;

/**
 * Records a voice message (argument "record_uuid" names the recording, a new one without it),
 * lets it be played back, and uploads it; its listener hears every step and gets the uploaded
 * recording as an attachment (type 26).
 */
public class AudioRecordFragment extends BaseFragment implements View.OnClickListener {

    public interface RecordListener {
        void onRecordStart();

        void onRecordPause();

        void onRecordResume();

        void onRecordStopping();

        void onRecordFinish();

        void onRecordCancel();

        void onPlayStateChanged(boolean playing);

        void onPlayComplete();

        void onUploadStart();

        void onUploadSuccess(Attachment attachment);

        void onUploadFailed();
    }

    public RecordListener recordListener;
    public String uuid;
    public VoiceManager voiceManager;
    public TextView timeView;
    public Button recordButton;
    public Button finishButton;
    public Button playButton;
    public Button cancelButton;
    public Button sendButton;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself only while the state is RECORDING, so a pause or stop ends the loop after
     * one last refresh; starting or resuming posts it again.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showTime();
            if (voiceManager.getState() == VoiceManager.STATE_RECORDING) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_record, container, false);
        voiceManager = VoiceManager.getInstance(inflater.getContext());
        // A given uuid reopens an earlier recording to play or send; a missing or empty argument
        // gets a fresh random uuid, which has no file yet.
        uuid = getArguments() == null ? null : getArguments().getString("record_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        timeView = view.findViewById(R.id.tv_record_time);
        recordButton = view.findViewById(R.id.btn_record);
        finishButton = view.findViewById(R.id.btn_record_finish);
        playButton = view.findViewById(R.id.btn_record_play);
        cancelButton = view.findViewById(R.id.btn_record_cancel);
        sendButton = view.findViewById(R.id.btn_record_send);
        for (View button : new View[]{recordButton, finishButton, playButton, cancelButton, sendButton}) {
            button.setOnClickListener(this);
        }
        updateButtons();
        return view;
    }

    /**
     * Playback is paused when the fragment pauses, while a recording keeps running.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (voiceManager.getState() == VoiceManager.STATE_PLAYING) {
            voiceManager.pausePlay();
        }
    }

    /**
     * True only when the uuid's file exists and is not being written. Play and send both depend on
     * it, so a paused recording can be neither played nor uploaded until it is finished.
     */
    private boolean hasRecording() {
        return VoiceManager.recordFile(getContext(), uuid).isFile()
                && voiceManager.getState() != VoiceManager.STATE_RECORDING
                && voiceManager.getState() != VoiceManager.STATE_RECORD_PAUSED;
    }

    private void showTime() {
        // 75500 ms gives 75 s, shown as 01:15; Locale.US keeps the digits ASCII.
        long seconds = voiceManager.getRecordedMillis() / 1000;
        timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private void updateButtons() {
        int state = voiceManager.getState();
        boolean recording = state == VoiceManager.STATE_RECORDING || state == VoiceManager.STATE_RECORD_PAUSED;
        // The one button starts, pauses or resumes, labelled for what the next click will do.
        recordButton.setText(state == VoiceManager.STATE_RECORDING ? R.string.record_pause
                : state == VoiceManager.STATE_RECORD_PAUSED ? R.string.record_resume : R.string.record_start);
        finishButton.setEnabled(recording);
        playButton.setEnabled(hasRecording());
        playButton.setText(state == VoiceManager.STATE_PLAYING ? R.string.record_play_pause : R.string.record_play);
        sendButton.setEnabled(hasRecording());
        showTime();
    }

    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            onRecordClick();
        } else if (v == finishButton) {
            // onRecordStopping comes before the stop and onRecordFinish after it.
            recordListener.onRecordStopping();
            voiceManager.stop();
            recordListener.onRecordFinish();
        } else if (v == playButton) {
            onPlayClick();
        } else if (v == cancelButton) {
            // Cancel stops but keeps the file; nothing is deleted here.
            voiceManager.stop();
            recordListener.onRecordCancel();
        } else if (v == sendButton) {
            recordListener.onUploadStart();
            new UploadTask().execute(VoiceManager.recordFile(getContext(), uuid));
        }
        // The views belong to the fragment, so they are refreshed only while it is still added.
        if (isAdded()) {
            updateButtons();
        }
    }

    private void onRecordClick() {
        int state = voiceManager.getState();
        if (state == VoiceManager.STATE_RECORDING) {
            voiceManager.pauseRecord();
            recordListener.onRecordPause();
        } else if (state == VoiceManager.STATE_RECORD_PAUSED) {
            voiceManager.resumeRecord();
            recordListener.onRecordResume();
            handler.post(ticker);
        } else {
            // Any other state starts a new recording on the same uuid and path. If prepare or
            // start fails, a toast is shown and the listener hears nothing.
            try {
                voiceManager.startRecord(uuid);
                recordListener.onRecordStart();
                handler.post(ticker);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                ToastUtils2.show(getContext(), R.string.record_failed);
            }
        }
    }

    private void onPlayClick() {
        if (voiceManager.getState() == VoiceManager.STATE_PLAYING) {
            voiceManager.pausePlay();
            recordListener.onPlayStateChanged(false);
            return;
        }
        if (voiceManager.getState() == VoiceManager.STATE_PLAY_PAUSED) {
            voiceManager.resume();
            recordListener.onPlayStateChanged(true);
            return;
        }
        // Neither playing nor paused, so playback starts from the beginning. The completion
        // callback stops the manager, which returns the state to RECORDED, and refreshes the
        // buttons itself because no click follows.
        try {
            voiceManager.play(uuid, mp -> {
                voiceManager.stop();
                recordListener.onPlayStateChanged(false);
                recordListener.onPlayComplete();
                if (isAdded()) {
                    updateButtons();
                }
            });
            recordListener.onPlayStateChanged(true);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            ToastUtils2.show(getContext(), R.string.record_failed);
        }
    }

    /** Uploads the recording; answers the attachment, or null when it was not stored. */
    private class UploadTask extends AsyncTask<File, Void, Attachment> {
        @Override
        protected Attachment doInBackground(File... files) {
            File file = files[0];
            Map<String, File> parts = new HashMap<>();
            parts.put("file", file);
            try {
                // The file is sent as the part named "file". An empty answer, a false "result" or
                // a missing "objectId" each count as failure and give null.
                String answer = ApiClient.upload(ApiUrls.getUploadVoiceUrl(), null, parts);
                if (TextUtils.isEmpty(answer)) {
                    return null;
                }
                JSONObject json = new JSONObject(answer);
                String objectId = json.optString("objectId");
                if (!json.optBoolean("result") || TextUtils.isEmpty(objectId)) {
                    return null;
                }
                AttVoice voice = new AttVoice();
                voice.setObjectId2(objectId);
                voice.setFileLength(file.length());
                // Whole seconds read from the shared manager, e.g. 75500 ms gives 75.
                voice.setVoiceLength(voiceManager.getRecordedMillis() / 1000);
                Attachment attachment = new Attachment();
                attachment.setAttachmentType(26);
                attachment.setAtt_voice(voice);
                return attachment;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Attachment attachment) {
            if (attachment != null) {
                recordListener.onUploadSuccess(attachment);
            } else {
                recordListener.onUploadFailed();
                if (isAdded()) {
                    ToastUtils2.show(getContext(), R.string.record_upload_failed);
                }
            }
        }
    }
}
