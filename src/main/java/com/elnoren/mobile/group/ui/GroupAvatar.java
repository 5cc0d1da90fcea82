/*
 * Shows the first member picture of a group through ActivityUtils.loadImage.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.List;

import lib.common.util.ActivityUtils;

/** A group's avatar: the first of its member pictures (style: the corner shape, kept). */
public class GroupAvatar extends AppCompatImageView {
    public int avatarStyle;

    public GroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(List<String> pictures) {
        // A null or empty list loads nothing and leaves whatever image the view showed before,
        // which a recycled view may still hold.
        if (pictures != null && !pictures.isEmpty()) {
            ActivityUtils.loadImage(getContext(), pictures.get(0), this);
        }
    }

    public void setAvatarStyle(int avatarStyle) {
        this.avatarStyle = avatarStyle;
    }
}
