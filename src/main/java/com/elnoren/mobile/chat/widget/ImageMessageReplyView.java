/*
 * Shows an image message's picture inside a reply preview, reusing ImageMessageView but keeping it
 * unclickable and hiding the topic grid and cancel control. loadImage maps the remote path to a
 * local file. When the file exists, it sizes the image view from the file's dimensions and draws
 * the file, through e_2 for GIFs and through Glide otherwise. When the file is absent, it consults
 * ImageDownloadStatusCache to avoid re-downloading within 30 seconds, then starts a download that
 * asks the adapter to rebind on success. The view tag holds the local path being shown and guards
 * asynchronous results.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import shared.app.mobile.chat.cache.ImageDownloadStatusCache;
import shared.app.mobile.chat.util.ChatImagePathUtils;
import shared.base.util.ActivityUtils;
import shared.base.util.DensityUtil;
import shared.base.util.GifUtils;
import shared.base.util.ImageSizeUtils;
import shared.base.util.StringUtils2;

import java.io.File;
import java.io.IOException;

import p.a.a.e_2;

public class ImageMessageReplyView extends ImageMessageView {

    public ImageMessageReplyView(Context context) {
        super(context);
    }

    public ImageMessageReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clickability is re-applied after each superclass call, so the preview ends up unclickable
     * whatever super did.
     */
    @Override
    public boolean setupView() {
        boolean ret = super.setupView();
        setClickable(false);
        return ret;
    }

    /**
     * Replaces the superclass click wiring entirely; no listener is attached.
     */
    @Override
    public void setClickListener(final EMMessage message) {
        setClickable(false);
    }

    @Override
    public boolean bindMessage(EMMessage emmsg, String encryptKey, String questKey) {
        boolean ret = super.bindMessage(emmsg, encryptKey, questKey);
        setClickable(false);
        return ret;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Overrides the inherited sizes for the preview: 100dp default and 72dp small.
        defaultSize =  DensityUtil.dp2px(getContext(), 100);
        smallSize =  DensityUtil.dp2px(getContext(), 72);
        topicGridView.setVisibility(View.GONE);
        tvCancel.setVisibility(GONE);
    }

    public void loadImage(String remotePath, final String messageId) {
        this.setGifIconVisibility(View.GONE);
        final String localPath = ChatImagePathUtils.getLocalPath(remotePath);
        // With no local path there is nothing to show or download into. The view is rebound with
        // nulls, the same call used when a download fails.
        if(StringUtils2.isEmpty(localPath)){
            bindMessage(null, null, null);
            return;
        }
        // The default square is applied first so the placeholder or downloading state has a fixed
        // size. It is replaced below once the real image size is known.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = lp.height = defaultSize;
        imageView.setLayoutParams(lp);
        File file = new File(localPath);
        if (file.isFile()) {
            // The tag records which file this view is showing; the asynchronous result checks it
            // before drawing.
            setTag(localPath);
            int originW, originH;
            int sa[] = ImageSizeUtils.getImageSize(localPath);
            originW = sa[0];
            originH = sa[1];
            // The display size is used both for the view and as Glide's override, so the bitmap is
            // decoded at the size it is shown.
            Point p = computeDisplaySize(new Point(originW, originH));
            lp.width = p.x;
            lp.height = p.y;
            imageView.setLayoutParams(lp);

            RequestOptions requestOptions =
                    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.dynamic_place_holder)
                            .error(R.drawable.ic_chat_image_error)
                            .override(p.x, p.y)
                            .dontAnimate();

            if (GifUtils.isGif(file)) {
                try {
                    // GIFs bypass Glide. If the file cannot be read, the tag is cleared and a
                    // default image is shown.
                    imageView.setImageDrawable(new e_2(file));
                } catch (IOException e) {
                    setTag(null);
                    imageView.setImageResource(R.drawable.ic_default_chat_image);
                }
            } else {
                Glide.with(getContext())
                        .applyDefaultRequestOptions(requestOptions)
                        .asBitmap()
                        .load(file)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Results arriving after the host activity is destroyed are
                                // dropped.
                                if (ActivityUtils.isDestroyed(ImageMessageReplyView.this.getContext())) return;
                                // The bitmap is drawn only if the view still shows this path, so a
                                // view rebound to another image while loading is not overwritten.
                                // A null or recycled bitmap clears the tag when it still matches.
                                if (imageView != null && resource != null
                                        && !resource.isRecycled() && localPath.equals(getTag())) {
                                    imageView.setImageBitmap(resource);
                                } else if (localPath.equals(getTag())) {
                                    setTag(null);
                                }
                            }
                        });
            }
        } else {
            // No local file yet: clearing the tag stops any pending Glide result from being drawn
            // on this view.
            setTag(null);
            ImageDownloadStatusCache.Record ret = ImageDownloadStatusCache.getInstance().get(messageId);
            // 30秒内已有下载记录则不再重复下载
            if (ret != null && (System.currentTimeMillis() - ret.time) <= 30*1000) {
                 if (ret.status == EMMessage.Status.FAIL.ordinal()) {
                    bindMessage(null, null, null);
                }else{
                    setupView();
                }
            } else {
                setupView();
                // Marked in progress before downloading, so other binds of this message within the
                // window skip the download.
                ImageDownloadStatusCache.getInstance().put(messageId, EMMessage.Status.INPROGRESS.ordinal());
                downloadImage(remotePath, localPath, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        ImageDownloadStatusCache.getInstance().put(messageId, EMMessage.Status.SUCCESS.ordinal());
                        if(adapter != null){
                            // Posted through the view so the adapter refresh runs on the UI
                            // thread. The refresh rebinds rows, and the next loadImage then finds
                            // the file on disk.
                            contentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        ImageDownloadStatusCache.getInstance().put(messageId, EMMessage.Status.FAIL.ordinal());
                        // Posted for the same reason; this is the same null rebind used when the
                        // cached status is FAIL.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                bindMessage(null, null, null);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        }
    }
}
