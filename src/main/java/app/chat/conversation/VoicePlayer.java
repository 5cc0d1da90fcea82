/*
 * Plays voice chat messages one at a time through a single static MediaPlayer, and records speech
 * to PCM for transcription by VoiceRecognizer. playVoiceMessage toggles or switches playback and
 * starts an attachment download when a received file is missing. It then calls startPlayback,
 * which takes a proximity wake lock, mutes the microphone, prepares the player asynchronously and
 * sends read receipts. stopPlayback undoes those steps and posts VoicePlayEvent, while completion
 * and pausePlayback's delayed resume run through the main-thread handler. All state lives in
 * static fields, so every caller shares one playback.
 */
package app.chat.conversation;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.VoiceCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.chat.event.VoiceMessageEvent;
import app.chat.event.VoicePlayEvent;
import app.chat.record.PcmRecorder;
import lib.common.util.ToastUtils2;
import util.task.ResultCallback;
import common.task.SimpleCallback;

public class VoicePlayer {

    /**
     * what value of the message queued 1 s after an unlistened message finishes; its obj carries
     * the message id.
     */
    public static final int MSG_VOICE_DONE = 1;

    /**
     * The current player, set in startPlayback and reset to null on completion or stop; callbacks
     * compare against it to tell whether they belong to an older player.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set true as soon as playback is requested, before preparation ends, and false in
     * stopPlayback; it is not read from the player.
     */
    public static boolean playing;
    /**
     * Id of the message being played; non-null means playback started and has not been stopped.
     * playVoiceMessage uses it to turn playback off when the same message is tapped again.
     */
    public static String playingMsgId;

    /**
     * Created once and reused; acquired for each playback and released in stopPlayback.
     */
    public static PowerManager.WakeLock wakeLock;


    /**
     * Runs on the main thread and turns MSG_VOICE_DONE into a VoiceMessageEvent for the finished
     * message, ignoring empty ids.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VOICE_DONE:
                    String msgId = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgId)) {
                        EventBus.getDefault().post(new VoiceMessageEvent(msgId));
                    }
                    break;
            }
        }
    };

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isPlaying() {
        return playing;
    }

    /**
     * 暂停播放，回退一点后延时继续播放
     */
    public static void pausePlayback() {
        // Steps back 50 ms from the pause point, never below 0, so the resume repeats a sliver of
        // audio: paused at 1200 ms it resumes from 1150 ms, paused at 30 ms from 0.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                int position = mediaPlayer.getCurrentPosition();
                if (position > 50) {
                    position = position - 50;
                } else {
                    position = 0;
                }
                mediaPlayer.seekTo(position);
                // Resumes on its own after 1.7 s. The player is looked up again at that point and
                // must still be the paused one, because it may have been released or replaced.
                final MediaPlayer pausedPlayer = mediaPlayer;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getMediaPlayer() == pausedPlayer && !pausedPlayer.isPlaying()) {
                                setPlaying(true);
                                pausedPlayer.start();
                            }
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        }

                    }
                }, 1700);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posted after play requests and stops so views read isPlaying and playingMsgId again.
     */
    public static void postPlaybackEvent() {
        //刷新目前的音频播放状态
        EventBus.getDefault().post(new VoicePlayEvent());
    }

    public static MediaPlayer setMediaPlayer(MediaPlayer mediaPlayer) {
        VoicePlayer.mediaPlayer = mediaPlayer;
        return mediaPlayer;
    }

    /**
     * Passes the file at path to VoiceRecognizer.recognize with the fixed values 8000 and "pcm";
     * results reach the caller through callback.
     */
    public static void uploadPcm(final Context context,String path,final ResultCallback callback) {
        VoiceRecognizer recognizer = VoiceRecognizer.getInstance(context);
        recognizer.recognize(null, null, new File(path)
                , 8000
                , "pcm"
                , callback);
    }

    /**
     * 录音并语音转文字
     *
     * @param path 文件路径 不带后缀名
     */
    public static void recordAndRecognize(final Context context,final String path,final ResultCallback callback) {

        // The recorder is a shared instance; it is configured and given a listener before start,
        // and the listener releases it once the PCM data arrives.
        final PcmRecorder recorder = PcmRecorder.getInstance();
        recorder.setOutputPath(path);
        recorder.init();
        recorder.setPcmDataListener(new PcmRecorder.PcmDataListener() {
            @Override
            public void onPcmData(ArrayList<byte[]> list) {
                // done is true only when a non-empty PCM file was written and sent for
                // recognition; otherwise the callback gets onPostExecute(null), so the caller
                // still hears back on failure.
                boolean done = false;
                if (list != null) {
                    // path has no extension and .pcm is appended: "/x/rec" writes "/x/rec.pcm".
                    File file = new File(path+".pcm");
                    FileOutputStream output = null;
                    try {
                        output = new FileOutputStream(file);
                        for (byte[] bytes : list) {
                            output.write(bytes);
                        }
                        output.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A file that ended up missing or empty is not sent.
                    if (file.isFile() && file.length() > 0) {
                        recognizeSpeech(context, file.getPath(), new SimpleCallback() {
                            @Override
                            public void onPreExecute() {
                                if(callback != null){
                                    callback.onPreExecute();
                                }
                            }

                            @Override
                            public void onPostExecute(Object tDataDataContent) {
                                if(callback != null){
                                    callback.onPostExecute(tDataDataContent);
                                }
                                // The temporary PCM file is removed only after recognition reports
                                // back.
                                file.delete();
                            }
                        });
                        done = true;
                    } else {
                        done = false;
                    }
                }
                // Released whether or not the data was usable.
                recorder.release();
                //捕获异常时也会走到这里
                if (!done) {
                    if(callback != null){
                        callback.onPostExecute(null);
                    }
                }
            }
        });
        recorder.start();
    }

    /**
     * Returns the stored value so it can be used inline.
     */
    public static boolean setPlaying(boolean playing) {
        VoicePlayer.playing = playing;
        return playing;
    }

    /**
     * Same as uploadPcm; file is a full path including its extension.
     */
    public static void recognizeSpeech(final Context context, final String file, final ResultCallback callback) {
        uploadPcm(context, file, callback);
    }

    /**
     * Ignores messages that are not voice messages. Tapping the message now playing stops it, and
     * tapping another first stops the current one. Sent messages go straight to startPlayback with
     * their local file. Received ones play only when the download succeeded and the file exists;
     * otherwise a toast is shown, and a missing file or a failed status starts a background
     * download of the attachment.
     */
    public static void playVoiceMessage(final Context context, final EMMessage message) {
        if (message.getType() != EMMessage.Type.VOICE) {
            return;
        }
        // Drops any queued done notice, so a VoiceMessageEvent from earlier playback is not posted
        // after this tap.
        handler.removeMessages(MSG_VOICE_DONE);
        final String contentStr = context.getResources().getString(R.string.is_download_voice_click_later);
        if (playingMsgId != null) {
            // Same message: stopping is the toggle-off, and nothing restarts.
            if (playingMsgId.equals(message.getMsgId())) {
                stopPlayback(context);
                return;
            } else {
                stopPlayback(context);
            }
        }

        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        boolean needDownloadAttachment = false;
        if (message.direct() == EMMessage.Direct.SEND) {
            startPlayback(context, message, voiceBody.getLocalUrl());
        } else {
            if (message.status() == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile()) {
                    startPlayback(context, message, voiceBody.getLocalUrl());
                } else {
                    System.err.println("file not exist");
                    needDownloadAttachment = true;
                    Toast.makeText(context, contentStr, Toast.LENGTH_SHORT).show();
                }

            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                // Still downloading: only the toast, no new download.
                Toast.makeText(context, contentStr, Toast.LENGTH_SHORT).show();
            } else if (message.status() == EMMessage.Status.FAIL) {
                needDownloadAttachment = true;
                Toast.makeText(context, contentStr, Toast.LENGTH_SHORT).show();
            }

            // After the download, VoicePlayEvent lets views refresh; playing takes another tap.
            if (needDownloadAttachment) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... params) {
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        EventBus.getDefault().post(new VoicePlayEvent());
                    }

                }.execute();
            }
        }
        // Posted even when nothing started, so views redraw after the tap.
        postPlaybackEvent();
    }

    /**
     * Does nothing if the file is absent or a voice call is active. Otherwise it keeps the screen
     * on for an Activity context, holds a proximity wake lock, sets normal audio mode with the
     * speakerphone off and the microphone muted, and prepares a new player asynchronously; sound
     * starts in onPrepared. Received messages are acknowledged as read and marked listened. An
     * exception during setup calls stopPlayback to undo the screen, wake lock and microphone
     * changes.
     */
    public static void startPlayback(final Context context, final EMMessage message, String localUrl) {
        File file = new File(localUrl);
        if (!file.exists()) {
            return;
        }

        if (VoiceCallManager.isInCall()) {
            ToastUtils2.show(context, com.gartetor.R.string.on_voice_call);
            return;
        }

        //引入这个变量:记录当前语音消息是否被收听了
        final boolean listened = message.isListened();

        // Only an Activity has a window to flag; other contexts skip this step.
        if (context instanceof Activity) {
            ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // 距离感应锁，贴近耳朵时熄屏
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "voicechat:playMessageVoice");
        }
        // A wake lock still held from earlier playback is not acquired twice.
        if(!wakeLock.isHeld()){
            wakeLock.acquire();
        }
        String uri = localUrl;
        // Set before preparing, so a second tap on the same message during preparation turns it
        // off.
        playingMsgId = message.getMsgId();

        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The new player becomes current at once, so callbacks of any earlier player no longer
        // match it.
        mediaPlayer = new MediaPlayer();
            // 使用扬声器播放
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            try {
                // Any throwable from muting is printed and playback goes on.
                audioManager.setMicrophoneMute(true);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

        //针对扬声器模式
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


        try {
            mediaPlayer.setDataSource(uri);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only if mp is still the current player. If the player is replaced or
                    // set to null before preparing finishes, nothing is started.
                    if (mp == mediaPlayer) {
                        mp.start();
                    }
                }

            });
            // prepareAsync returns at once, so playing is true before the audio actually starts.
            mediaPlayer.prepareAsync();
            setPlaying(true);
            // On completion the player is released and nulled before stopPlayback, so stopPlayback
            // finds no player to stop. For a message that was not yet listened, a MSG_VOICE_DONE
            // with its id is queued for 1 s later.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        setMediaPlayer(null);
                    }
                    if (!listened) {
                        //在延时一定的时间后再发送一次EventBus
                        Message msg = new Message();
                        msg.what = MSG_VOICE_DONE;
                        msg.obj = playingMsgId;
                        // The id is read when completion fires, before stopPlayback clears
                        // playingMsgId.
                        getHandler().sendMessageDelayed(msg, 1000);
                    }
                    stopPlayback(context);
                }
            });

            // One-to-one chats acknowledge through EMClient's ackMessageRead, group chats through
            // GroupReadAcker, and only unacked messages are acknowledged. A failure marks the
            // message as not acked, so a later play tries again.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                try {
                    if (!message.isAcked()) {
                        if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                            EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                        } else {
                            GroupReadAcker.ackGroupMessageRead(context, message);
                        }
                    }
                } catch (Exception e) {
                    message.setAcked(false);
                }

                    // Uses the value captured before playback began.
                    if(!listened){
                        EMClient.getInstance().chatManager().setVoiceMessageListened(message);
                    }
            }

        } catch (Exception e) {
            // Any setup failure, such as a bad data source, undoes the screen, wake lock and
            // microphone changes through stopPlayback.
            e.printStackTrace();
            stopPlayback(context);
        }
    }

    /**
     * Undoes startPlayback's side effects: the playing flag, the screen flag, the wake lock and
     * the microphone mute. These run even when nothing is playing; only the player release and the
     * VoicePlayEvent depend on playingMsgId being set.
     */
    public static void stopPlayback(Context context) {
        setPlaying(false);
        if (context instanceof Activity) {
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        //恢复麦克风
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setMicrophoneMute(false);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        if (playingMsgId == null)
            return;
        // A paused or still-preparing player fails isPlaying(), so it is not stopped, but it is
        // still released and the reference is reset.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            setMediaPlayer(null);


        }
        // Cleared last, so the next playVoiceMessage treats a tap as a fresh start.
        playingMsgId = null;
        postPlaybackEvent();
    }


}
