/*
 * Holds a chat's cover drawable and shows it at once, then hands the first picture of a list,
 * together with the cover resource, to ActivityUtils.loadImage for this view.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.List;

import lib.common.util.ActivityUtils;

/** A chat's avatar: its cover until the first of its pictures loads. */
public class ConversationAvatar2 extends AppCompatImageView {
    public int coverResource;

    public ConversationAvatar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverResource(int coverResource) {
        this.coverResource = coverResource;
        setImageResource(coverResource);
    }

    /**
     * A null or empty list changes nothing, and entries after the first are ignored; coverResource
     * is 0 until setCoverResource runs.
     */
    public void setImage(List<String> pictures) {
        if (pictures != null && !pictures.isEmpty()) {
            ActivityUtils.loadImage(getContext(), pictures.get(0), this, coverResource);
        }
    }
}
