package app.main.mobile.cloud.upload;

import com.gartetor.loader.Result;

/**
 * Hears how a file's upload to the cloud disk goes; the result's data is the stored file.
 */
public interface UploadListener {
    void onStart();

    /**
     * progress runs up to 100. fileIndex says which file of a batch it concerns.
     */
    void onProgress(int progress, int fileIndex);

    void onComplete(Result result);
}
