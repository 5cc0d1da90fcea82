package app.main.tools.player.render;

import android.support.annotation.NonNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view a video player draws into: it keeps the video's size, sample aspect ratio and rotation
 * to lay itself out, and tells its callbacks when its surface comes and goes.
 */
public interface IRenderView {

    interface ISurfaceHolder {
        /**
         * After this the player draws into this view's surface.
         */
        void bindToMediaPlayer(IMediaPlayer mp);

        IRenderView getRenderView();
    }

    interface IRenderCallback {
        /**
         * The sizes are the surface's, in pixels.
         */
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }

    /** Whether the player must wait for the surface to take the video's size before it starts. */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * The pixel shape as a fraction, e.g. 4 and 3 mean each pixel is 4/3 as wide as tall.
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    /**
     * Clockwise rotation in degrees, used when laying the view out.
     */
    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);
}
