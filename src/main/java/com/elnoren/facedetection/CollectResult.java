package com.elnoren.facedetection;

import android.graphics.RectF;

/**
 * How a face collection ended: result 1 with the saved face image (and where the face lies in it)
 * or the upload's answer; 0, the default, when nothing was collected.
 */
public class CollectResult {
    /**
     * 1 means collected; 0, the default, means nothing was collected.
     */
    public int result;
    public String imagePath;
    /**
     * Where the face lies within the image at imagePath.
     */
    public RectF rect;
    public UploadResult uploadResult;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }
}
