/*
 * Horizontal row that shows one, two or more recommendation images, with sizes fixed at
 * construction from the screen width. setImages rebuilds the row from a URL list: it picks the
 * width and height for the count and creates one rounded, centre-cropped image view per URL. Every
 * image but the first gets a left gap, and each one loads a thumbnail sized to its view. Corners
 * are rounded only on the row's outer edges. A null or empty list hides the row without removing
 * the views already there.
 */
package com.elnoren.mobile.study.home.homepage.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.util.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import lib.app.base.image.ImageUrlUtils;

import java.util.List;

/**
 * 推荐信息 多张图片Layout
 */
public class RecommendImageLayout extends LinearLayout {

    /**
     * A 4 dp corner radius and a 7.5 dp gap between images, both converted to pixels once in the
     * constructor.
     */
    public int cornerRadius;
    public int imageMargin;

    public int singleImageWidth;
    public int singleImageHeight;
    public int doubleImageWidth;
    public int doubleImageHeight;
    public int multiImageWidth;
    public int multiImageHeight;

    public RecommendImageLayout(Context context) {
        this(context, null);
    }

    public RecommendImageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int screenWidth = DensityUtil.getScreenWidth(context);

        cornerRadius = DensityUtil.dp2px(context, 4);
        imageMargin = DensityUtil.dp2px(context, 7.5f);

        multiImageHeight = DensityUtil.dp2px(context, 80);

        // Content width is the screen width less 15 dp on each side; a single image fills it, and
        // the other widths divide the same width.
        singleImageWidth = screenWidth - DensityUtil.dp2px(context, 15 * 2);
        singleImageHeight = DensityUtil.dp2px(context, 165);

        // Example at density 2 on a 720 px screen: 30 dp is 60 px, so the single width is 660 and
        // the gap 15. The double width is (660 - 15) / 2 = 322 after integer division, and the
        // multi width is (660 - 30) / 3 = 210.
        doubleImageWidth = (singleImageWidth - imageMargin) / 2;
        doubleImageHeight = DensityUtil.dp2px(context, 100);

        // Three widths plus two gaps fill the content width, and every count from three up uses
        // this size.
        multiImageWidth = (singleImageWidth - imageMargin * 2) / 3;
    }

    public void setImages(List<String> imageList) {
        if (imageList == null || imageList.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // Views are rebuilt from scratch on each call rather than reused.
        removeAllViews();

        int count = imageList.size();
        int[] imageSize = getImageSize(count);
        int imageWidth = imageSize[0];
        int imageHeight = imageSize[1];

        for (int i = 0; i < count; i++) {
            RoundedImageView imageView = new RoundedImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            applyCorners(imageView, i, count);

            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = imageWidth;
            params.height = imageHeight;
            params.leftMargin = i > 0 ? imageMargin : 0; //第一张除外，其它每张图片的左边距相同
            params.rightMargin = 0; //右边距均为0

            imageView.setLayoutParams(params);
            addView(imageView);

            // The view's pixel width and height are passed into the thumbnail URL, so the request
            // matches the displayed size.
            ImageLoader.load(getContext(), thumbnailUrl(imageList.get(i), imageWidth, imageHeight),
                    imageView, R.drawable.bg_img_default);
        }
        setVisibility(VISIBLE);
    }

    private String thumbnailUrl(String url, int width, int height) {
        return ImageUrlUtils.getSizedImageUrl(url, width, height, 1);
    }

    private int[] getImageSize(int count) {
        // Counts 1 and 2 have their own sizes; any larger count uses the multi-image size.
        if (count == 1) {
            return new int[]{singleImageWidth, singleImageHeight};
        } else if (count == 2) {
            return new int[]{doubleImageWidth, doubleImageHeight};
        } else {
            return new int[]{multiImageWidth, multiImageHeight};
        }
    }

    /**
     * RoundedImageView takes radii as top-left, top-right, bottom-left, bottom-right. With two
     * images, index 0 rounds its left corners and index 1 its right corners. With three, index 1
     * has none. With four or more, every index from 2 up takes the right-corner form.
     */
    private void applyCorners(RoundedImageView imageView, int index, int count) {
        if (count == 1) {
            imageView.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        } else {
            if (index == 0) {
                imageView.setCornerRadius(cornerRadius, 0, cornerRadius, 0);
            } else if (count > 2 && index == 1) {
                imageView.setCornerRadius(0, 0, 0, 0);
            } else {
                imageView.setCornerRadius(0, cornerRadius, 0, cornerRadius);
            }
        }
    }
}
