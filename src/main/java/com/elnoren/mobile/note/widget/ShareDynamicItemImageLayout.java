/*
 * Rebuilds all its rows on every setImages call. Image sources come first, then video covers, all
 * gathered into one list and capped at MAX_COUNT. Cells are laid out in horizontal rows of COLUMNS
 * fixed 96dp squares, with a 4dp gap to the right and below. Each cell is a frame with a
 * center-cropped image over a placeholder colour, plus a label on top of the last cell when
 * hasMore is set. Whether the cells take taps follows choiceModel as it stands at the time of the
 * call.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.TopicImage;
import com.gartetor.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.common.util.ActivityUtils;

/**
 * The thumbnails of a list row: its images, then the covers of its videos, three a line and six
 * at most; with more images than that the last one says so.
 */
public class ShareDynamicItemImageLayout extends LinearLayout {
    public static final int MAX_COUNT = 6;
    public static final int COLUMNS = 3;

    /**
     * Read only inside setImages, so after changing it, setImages must run again for the cells to
     * follow.
     */
    public boolean choiceModel;

    public ShareDynamicItemImageLayout(Context context) {
        this(context, null);
    }

    public ShareDynamicItemImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** In choice mode the thumbnails take no taps, so the row is picked instead. */
    public void setChoiceModel(boolean choiceModel) {
        this.choiceModel = choiceModel;
    }

    /**
     * images is a raw list: items that are not TopicImage are skipped. Every video adds an entry,
     * which is null when the video has no video info and is then left as a placeholder cell.
     */
    public void setImages(List images, List<Attachment> videos, boolean hasMore) {
        removeAllViews();
        List<String> sources = new ArrayList<>();
        if (images != null) {
            for (Object item : images) {
                if (item instanceof TopicImage) {
                    sources.add(source((TopicImage) item));
                }
            }
        }
        if (videos != null) {
            for (Attachment video : videos) {
                sources.add(video.getAtt_video() == null ? null : video.getAtt_video().getCoverUrl());
            }
        }
        // For example, 5 images and 3 videos give 8 sources, shown as 6 cells in 2 rows of 3; the
        // last two video covers are dropped.
        int count = Math.min(sources.size(), MAX_COUNT);
        int size = DensityUtil.dp2px(getContext(), 96);
        LinearLayout line = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at indexes 0 and 3; index 0 always creates one, so line is never
            // null when a cell is added.
            if (i % COLUMNS == 0) {
                line = new LinearLayout(getContext());
                addView(line);
            }
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.color.note_image_placeholder);
            image.setClickable(!choiceModel);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            // A null or empty source keeps the placeholder colour and loads nothing.
            if (!TextUtils.isEmpty(sources.get(i))) {
                ActivityUtils.loadImage(getContext(), sources.get(i), image);
            }
            // The label goes on the last cell shown, whatever the count; with 2 sources and
            // hasMore, the second cell carries it.
            if (hasMore && i == count - 1) {
                TextView more = new TextView(getContext());
                more.setText(R.string.note_more_images);
                more.setTextColor(getResources().getColor(R.color.note_more_text));
                more.setGravity(Gravity.CENTER);
                cell.addView(more, new FrameLayout.LayoutParams(size, size));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, DensityUtil.dp2px(getContext(), 4), DensityUtil.dp2px(getContext(), 4));
            line.addView(cell, params);
        }
    }

    /**
     * Prefers a local path that is an existing file, then the small image, then the full image
     * URL; the result can still be null or empty.
     */
    private static String source(TopicImage image) {
        if (!TextUtils.isEmpty(image.getLocalPath()) && new File(image.getLocalPath()).isFile()) {
            return image.getLocalPath();
        }
        return !TextUtils.isEmpty(image.getLitimg()) ? image.getLitimg() : image.getImgUrl();
    }
}
