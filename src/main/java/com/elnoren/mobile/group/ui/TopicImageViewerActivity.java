package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicImage;

/**
 * The picture viewer and editor (group part), as a plain screen until that part writes it: it
 * shows the picture it was opened for and gives nothing back.
 */
public class TopicImageViewerActivity extends ExtrasActivity {
    public TopicImageViewerActivity() {
        super(R.string.topic_image_viewer_title);
    }

    /**
     * Only this overload waits for a result. The other two use startActivity, so no answer comes
     * back from them.
     */
    public static void start(Activity activity, TopicImage image, boolean showOriginal, int requestCode) {
        Intent intent = new Intent(activity, TopicImageViewerActivity.class);
        intent.putExtra("imgUrl", image.getImgUrl());
        intent.putExtra("showOriginal", showOriginal);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the pictures at position; editable lets the user edit it. */
    public static void start(Activity activity, java.util.List<TopicImage> images, int position, boolean editable) {
        Intent intent = new Intent(activity, TopicImageViewerActivity.class);
        // Only the picture at position is passed, with the list size as "count". position must lie
        // within the list or get throws.
        intent.putExtra("imgUrl", images.get(position).getImgUrl());
        intent.putExtra("count", images.size());
        // editable only travels as an extra; this screen does not read it.
        intent.putExtra("editable", editable);
        activity.startActivity(intent);
    }

    /** Opens the pictures at these addresses, at position. */
    public static void start(Activity activity, java.util.ArrayList<String> urls, int position) {
        Intent intent = new Intent(activity, TopicImageViewerActivity.class);
        intent.putExtra("imgUrl", urls.get(position));
        intent.putExtra("count", urls.size());
        activity.startActivity(intent);
    }
}
