/*
 * Decodes a GIF stream into an ordered list of drawable frames, each paired with the delay the
 * decoder reports for it. The constructor reads the whole stream up front. If a positive size is
 * given, it rescales each frame bitmap through getNewBitmap. It then wraps the bitmap in a
 * BitmapDrawable sized to it and appends a Frame in decoder order.
 */
package com.elnoren.mobile.chat.widget.gif;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import app.core.common.chat.widget.gif.GifDecoder;

import java.io.InputStream;
import java.util.ArrayList;

public class GifDatas extends ArrayList<GifDatas.Frame> {
    public GifDatas(InputStream gifInputStream, int size) {
        GifDecoder decoder = new GifDecoder();
        decoder.read(gifInputStream);
        int n = decoder.getFrameCount();
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = decoder.getFrame(i);
            // A size of zero or less keeps the decoder's frame dimensions. Any positive size
            // stretches the frame to size by size, ignoring aspect ratio.
            if (size > 0) {
                bitmap = getNewBitmap(bitmap, size, size);
            }
            BitmapDrawable bitmapDrawable;
            bitmapDrawable = new BitmapDrawable(bitmap);
            // The bounds come from the bitmap after any rescale, so the drawable draws at its
            // final pixel size.
            bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.add(new Frame(bitmapDrawable, decoder.getDelay(i)));
        }
    }

    private Bitmap getNewBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();
        return newbm;
    }

    /**
     * One decoded image and its display duration as given by the decoder's getDelay. The fields
     * are public and can be changed directly as well as read through the getters.
     */
    public static class Frame {
        public BitmapDrawable drawable;
        public int duration;

        public Frame(BitmapDrawable bitmap, int duration) {
            this.drawable = bitmap;
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }

        public BitmapDrawable getDrawable() {
            return drawable;
        }
    }
}
