/*
 * Captures microphone audio as 16-bit mono PCM at 8000 Hz through AudioRecord, collecting it in
 * memory and handing all of it to one listener at the end. Calls go setPcmDataListener, init,
 * start, then release: init opens the device, start copies the current record and listener and
 * reads on a new thread, and release clears the flag that ends the loop.
 */
package app.chat.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.ArrayList;

/**
 * Records the microphone as raw PCM (8000 Hz, mono, 16 bit) in the background; the listener gets
 * every chunk read when the recording ends (null when the microphone could not be opened).
 */
public class PcmRecorder {
    public static final int SAMPLE_RATE = 8000;

    public interface PcmDataListener {
        void onPcmData(ArrayList<byte[]> list);
    }

    private static PcmRecorder instance;

    public static synchronized PcmRecorder getInstance() {
        if (instance == null) {
            instance = new PcmRecorder();
        }
        return instance;
    }

    public String outputPath;
    public PcmDataListener listener;
    public AudioRecord audioRecord;
    public int bufferSize;
    public volatile boolean recording;

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setPcmDataListener(PcmDataListener listener) {
        this.listener = listener;
    }

    public void init() {
        // The buffer is the platform minimum for these settings but at least 1024 bytes; a
        // negative error value from getMinBufferSize also ends up as 1024.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1024);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            audioRecord = null;
        }
    }

    /** Starts reading until {@link #release()}; without a microphone the listener hears null at once. */
    public void start() {
        final AudioRecord record = audioRecord;
        final PcmDataListener current = listener;
        // A record that failed to open or did not initialize reports null at once, on the caller's
        // thread.
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            if (current != null) {
                current.onPcmData(null);
            }
            return;
        }
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<byte[]> chunks = new ArrayList<>();
                record.startRecording();
                // Each read is copied into a chunk of exactly read bytes so the buffer can be
                // reused; a read of 0 or an error code ends the loop.
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        break;
                    }
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    chunks.add(chunk);
                }
                record.stop();
                // The worker frees the record only if release has already cleared the flag; when
                // the loop ended on a read error, the stopped record is left for release to free.
                if (!recording) {
                    record.release();
                }
                if (current != null) {
                    current.onPcmData(chunks);
                }
            }
        }).start();
    }

    /** Ends the recording and frees the microphone. */
    public void release() {
        recording = false;
        // A record still capturing is left to the worker thread, which stops and frees it once it
        // sees the flag cleared.
        if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
