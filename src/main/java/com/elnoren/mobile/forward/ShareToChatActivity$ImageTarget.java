/*
 * Glide callback target for the first forwarded picture. When the bitmap arrives, it is scaled to
 * a square and shown in the activity's circle view. Only then does the view get a click listener
 * that opens the image editor on the same path. Results that arrive after the activity has
 * finished are dropped.
 */
package com.elnoren.mobile.forward;

import android.graphics.Bitmap;
import android.view.View;

import lib.common.util.ActivityUtils;
import app.common.util.BitmapUtils;
import com.gartetor.util.DensityUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ShareToChatActivity$ImageTarget extends SimpleTarget<Bitmap> {
        private final ShareToChatActivity activity;
        /**
         * Kept so the click listener opens the editor on the same file that produced the bitmap
         * shown.
         */
        String path;

        public ShareToChatActivity$ImageTarget(ShareToChatActivity activity, String path) {
            this.activity = activity;
            this.path = path;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Guards against a late Glide callback touching the views of a screen that is already
            // closing.
            if (ActivityUtils.isFinished(activity)) return;
            if (resource != null) {
                // 84 * 2 gives 168, passed to DensityUtil.dp2px. The same value is used for width
                // and height, so the scaled bitmap is square.
                int size = DensityUtil.dp2px(activity, 84 * 2);
                resource = BitmapUtils.scale(resource, size, size);
                activity.circleView.setImageBitmap(resource);
                activity.circleView.setVisibility(View.VISIBLE);
                // Each successful load installs a new listener bound to this target's path. After
                // an edit reloads the image, taps open the edited file.
                activity.circleView.setOnClickListener(new ImageClickListener(this));
            }
        }

        private static class ImageClickListener implements View.OnClickListener {
            private final ShareToChatActivity$ImageTarget target;

            public ImageClickListener(ShareToChatActivity$ImageTarget target) {
                this.target = target;
            }

            @Override
            public void onClick(View v) {
                ShareToChatActivity.openEditor(target.activity, target.path);
            }
        }
    }
