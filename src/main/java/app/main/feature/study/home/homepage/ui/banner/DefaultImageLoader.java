package app.main.feature.study.home.homepage.ui.banner;

import android.content.Context;
import android.widget.ImageView;

import com.elnoren.mobile.R;

import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

/**
 * Shows banner images with the app's image loading, a placeholder until they arrive.
 */
public class DefaultImageLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        // The placeholder goes in first, so an empty url leaves it in place rather than the image
        // a recycled view showed before.
        imageView.setImageResource(R.drawable.bg_img_default);
        if (!StringUtils2.isEmpty(url)) {
            ActivityUtils.loadImage(context, url, imageView);
        }
    }
}
