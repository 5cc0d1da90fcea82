package com.gartetor.image.loader;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

/**
 * Loads an image into a view, showing the placeholder until it arrives (or when there is none).
 */
public class ImageLoader {
    /**
     * Holds no state, since load is static.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static void load(Context context, String url, ImageView view, @DrawableRes int placeholder) {
        // The placeholder is set first so that a reused view never keeps showing an earlier image,
        // either while loading or when there is no url.
        view.setImageResource(placeholder);
        if (!StringUtils2.isEmpty(url)) {
            ActivityUtils.loadImage(context, url, view);
        }
    }
}
