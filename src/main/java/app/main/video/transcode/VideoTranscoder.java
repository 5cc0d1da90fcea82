/*
 * Runs one transcode at a time on a single background thread. transcodeVideo checks the input and
 * then queues a job, which calls transcode and reports the outcome to the listener through a
 * main-thread handler. transcode decodes the video track into the encoder's input surface and
 * writes the encoded frames into an MP4 muxer. After the picture is done, it copies the audio
 * samples unchanged. Cancelling the returned Future interrupts the worker, and the loop notices on
 * its next pass.
 */
package app.main.video.transcode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.main.video.transcode.format.DefaultFormatStrategy;

/**
 * Re-encodes a video file's picture in the strategy's format (the decoder draws into the
 * encoder's surface) and copies its sound, into an MP4; one at a time, in the background. The
 * listener hears on the main thread how far it went and how it ended.
 */
public class VideoTranscoder {
    /**
     * How long each dequeue waits for a buffer, in microseconds: 10000 µs is 10 ms, so an idle
     * codec holds up a loop pass by at most that much per call.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Created lazily in getInstance. Every caller shares it, and so shares its single worker
     * thread.
     */
    private static VideoTranscoder instance;

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception e);
    }

    /**
     * A single worker thread, so a second transcodeVideo call waits in the queue until the first
     * job returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Tied to the main looper, so every listener method runs on the UI thread, in the order
     * posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized VideoTranscoder getInstance() {
        if (instance == null) {
            instance = new VideoTranscoder();
        }
        return instance;
    }

    /** Starts the work; cancelling the answer stops it. Throws when the input cannot be read. */
    public Future<Void> transcodeVideo(final String inPath, final String outPath, final DefaultFormatStrategy strategy,
                                       final Listener listener) throws IOException {
        // Checked on the caller's thread, so an unreadable input fails here with an exception and
        // the listener hears nothing.
        if (!new File(inPath).canRead()) {
            throw new IOException("cannot read " + inPath);
        }
        // The job ends by posting onCompleted, onCanceled or onFailed, depending on how transcode
        // returned.
        return executor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    transcode(inPath, outPath, strategy, listener);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted();
                        }
                    });
                } catch (InterruptedException e) {
                    // Raised by the loop after Future.cancel(true) interrupts the worker.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCanceled();
                        }
                    });
                } catch (final Exception e) {
                    // The muxer may already have written part of the file, and deleting it leaves
                    // no half-made MP4 at outPath.
                    new File(outPath).delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                }
                return null;
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Returns the first track whose MIME begins with the prefix, such as "video/avc" for "video/",
     * or -1 when none does. Tracks with no MIME are skipped.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private void transcode(String inPath, String outPath, DefaultFormatStrategy strategy, final Listener listener)
            throws IOException, InterruptedException {
        // Two extractors on the same file keep separate read positions. One feeds the decoder
        // during the loop, and the other is read only afterwards for the sound copy.
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        Surface surface = null;
        try {
            videoExtractor.setDataSource(inPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + inPath);
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            // A missing duration gives 0, which turns off progress reporting below.
            final long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            MediaFormat outputFormat = strategy.createVideoOutputFormat(inputFormat);

            encoder = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
            // The encoder is configured before createInputSurface, as MediaCodec requires. That
            // surface becomes the decoder's output, so decoded frames pass straight to the
            // encoder.
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = encoder.createInputSurface();
            encoder.start();
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, surface, null, 0);
            decoder.start();

            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Copies the input's rotation metadata so the output is shown with the same
            // orientation.
            if (inputFormat.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(inputFormat.getInteger("rotation-degrees"));
            }
            audioExtractor.setDataSource(inPath);
            int audioTrack = findTrack(audioExtractor, "audio/");
            int muxAudioTrack = -1;
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                // The audio track is added now because a muxer accepts tracks only before start,
                // and start happens once the encoder reports its format.
                muxAudioTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int muxVideoTrack = -1;
            // Each pass feeds at most one sample to the decoder, passes at most one decoded frame
            // on, and takes at most one encoded buffer. The loop ends on the encoder's
            // end-of-stream flag.
            while (!encoderDone) {
                // Thread.interrupted clears the flag as it reads it. Cancelling the Future sets
                // the flag, and the exception leads to onCanceled.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(index);
                        int size = videoExtractor.readSampleData(buffer, 0);
                        // A negative size means the extractor has no samples left, so an empty
                        // buffer flagged end-of-stream is queued once.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, videoExtractor.getSampleTime(), 0);
                            videoExtractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        // Passing true draws the frame onto the encoder's surface; an empty buffer
                        // is released without drawing.
                        boolean render = info.size > 0;
                        decoder.releaseOutputBuffer(index, render);
                        // The decoder's end-of-stream cannot pass through the surface, so it is
                        // signalled to the encoder directly.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The encoder's actual format is known only here. The video track is added and the
                // muxer started at this point, and only after that may samples be written.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (index >= 0) {
                    ByteBuffer encoded = encoder.getOutputBuffer(index);
                    // Codec-config buffers are skipped because that data already sits in the
                    // format given to addTrack. Writing also waits until the muxer has a video
                    // track.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxVideoTrack >= 0) {
                        muxer.writeSampleData(muxVideoTrack, encoded, info);
                        if (durationUs > 0) {
                            // Progress is the written frame's time divided by the duration, capped
                            // at 1: a frame at 5,000,000 µs of a 20,000,000 µs video gives 0.25.
                            final double progress = Math.min(1.0, (double) info.presentationTimeUs / durationUs);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    encoder.releaseOutputBuffer(index, false);
                    encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // Reached when the encoder ended without reporting a format, so no picture track was
            // made and the muxer never started.
            if (muxVideoTrack < 0) {
                throw new IOException("the encoder gave no picture");
            }
            if (muxAudioTrack >= 0) {
                // Each audio sample is read into this 256 KB buffer and written as it is, with the
                // extractor's time and flags. The copy stops when readSampleData returns a
                // negative size.
                ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                MediaCodec.BufferInfo sample = new MediaCodec.BufferInfo();
                while (true) {
                    int size = audioExtractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    sample.set(0, size, audioExtractor.getSampleTime(), audioExtractor.getSampleFlags());
                    muxer.writeSampleData(muxAudioTrack, buffer, sample);
                    audioExtractor.advance();
                }
            }
            // Finishes the MP4. The finally block then frees the extractors, codecs, surface and
            // muxer, whether the run succeeded, failed or was cancelled.
            muxer.stop();
        } finally {
            videoExtractor.release();
            audioExtractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (surface != null) {
                surface.release();
            }
            if (muxer != null) {
                try {
                    // An exception from release is caught so it cannot leave the finally block and
                    // replace the exception that ended the run.
                    muxer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
