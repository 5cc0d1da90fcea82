/*
 * The player's drawing target. Size, sample-aspect and rotation setters store their values and
 * request a layout, and onMeasure fits the video into the parent bounds. TextureView surface
 * events are forwarded to every registered IRenderCallback with a holder that binds the current
 * texture to an IMediaPlayer. surfaceTexture is shared between the listener methods, the holder
 * and addRenderCallback.
 */
package com.elnoren.mobile.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import app.main.tools.player.render.IRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A TextureView the player draws into, sized to fit its parent at the video's aspect ratio
 * (sample aspect ratio and a quarter-turn rotation included).
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    public int videoWidth;
    public int videoHeight;
    public int videoSarNum;
    public int videoSarDen;
    public int videoRotation;
    public int aspectRatio;
    public SurfaceTexture surfaceTexture;
    /**
     * Callbacks are notified over a copy, so a callback may add or remove itself during a
     * notification.
     */
    public final List<IRenderCallback> callbacks = new ArrayList<>();

    public TextureRenderView(Context context) {
        this(context, null);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Each bind wraps the current texture in a new Surface; when there is no texture, null is
     * passed.
     */
    private final ISurfaceHolder holder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
            }
        }

        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }
    };

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored and the previous size is kept.
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            this.videoSarNum = videoSarNum;
            this.videoSarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        videoRotation = degree;
        // Rotates the view itself; onMeasure swaps the bounds to match.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.add(callback);
        // A callback registered after the surface exists is told at once, with the view's current
        // size.
        if (surfaceTexture != null) {
            callback.onSurfaceCreated(holder, getWidth(), getHeight());
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Without a video size or with a zero bound, the default TextureView measure is used.
        if (videoWidth <= 0 || videoHeight <= 0 || maxWidth == 0 || maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float width = videoWidth;
        float height = videoHeight;
        if (videoSarNum > 0 && videoSarDen > 0) {
            // Sample aspect ratio widens the frame: 720x576 with SAR 16/15 gives a width of 768.
            width = width * videoSarNum / videoSarDen;
        }
        // For a quarter turn the bounds are swapped, so the view, measured before rotation, fits
        // the parent after rotating.
        if (videoRotation == 90 || videoRotation == 270) {
            int swap = maxWidth;
            maxWidth = maxHeight;
            maxHeight = swap;
        }
        // Example: 1280x720 in 1080x1920 gives scale min(0.84375, 2.67)=0.84375 and a size of
        // 1080x607, truncated from 607.5.
        float scale = Math.min(maxWidth / width, maxHeight / height);
        setMeasuredDimension((int) (width * scale), (int) (height * scale));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        for (IRenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceCreated(holder, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (IRenderCallback callback : new ArrayList<>(callbacks)) {
            // The format argument is always 0.
            callback.onSurfaceChanged(holder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (IRenderCallback callback : new ArrayList<>(callbacks)) {
            callback.onSurfaceDestroyed(holder);
        }
        // Cleared after the callbacks, so they can still use the holder while handling the
        // destroy. Returning true lets the TextureView release the SurfaceTexture.
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
