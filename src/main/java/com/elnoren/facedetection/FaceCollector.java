package com.elnoren.facedetection;

import app.core.face.FaceUploader;

/**
 * Links the face collection screens with whoever opened them: it holds the uploader a collected
 * face goes to, and passes each screen's result to the callback set for it.
 */
public class FaceCollector {
    private static final FaceCollector INSTANCE = new FaceCollector();

    public interface CollectCallback {
        void onCollectResult(CollectResult result);
    }

    private FaceUploader uploader;
    /**
     * Only one callback is held; setting one replaces the last. Both fields stay held until they
     * are replaced.
     */
    private CollectCallback callback;

    public static FaceCollector getInstance() {
        return INSTANCE;
    }

    public FaceUploader getUploader() {
        return uploader;
    }

    public void setUploader(FaceUploader uploader) {
        this.uploader = uploader;
    }

    public void setCallback(CollectCallback callback) {
        this.callback = callback;
    }

    /** Passes a screen's result to the callback set, if any. */
    public void postResult(CollectResult result) {
        // Without a callback the result is dropped, not queued.
        if (callback != null) {
            callback.onCollectResult(result);
        }
    }
}
