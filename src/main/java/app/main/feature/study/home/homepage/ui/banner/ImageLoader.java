package app.main.feature.study.home.homepage.ui.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * How a banner shows one image.
 */
public interface ImageLoader {
    /**
     * Called for each page as it is bound, and the view may be a recycled one.
     */
    void displayImage(Context context, String url, ImageView imageView);
}
