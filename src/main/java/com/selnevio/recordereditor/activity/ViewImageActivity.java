/*
 * Shows a swipeable, zoomable gallery of the images passed in the launching intent, starting at a
 * chosen page. onCreate builds one page per entry ahead of time. For strings starting with "http"
 * it downloads the image with Glide to a file; for anything else it reads a local file path. The
 * finished list goes to ImagePagerAdapter, which only attaches and detaches those prebuilt views.
 * Tapping an image closes the screen, each resume sends a broadcast, and the other lifecycle
 * overrides wrap the superclass calls with tracing hooks.
 */
package com.selnevio.recordereditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.service.RecorderService;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/recordereditor/activity/ViewImageActivity")
@NBSInstrumented
public class ViewImageActivity extends BaseActivity {
    public ViewPager viewPager;
    /**
     * Image sources from the "images" extra; each entry counts as remote if it starts with "http"
     * in any case, otherwise it is treated as a file path.
     */
    public ArrayList<String> images;
    public View rootView;
    /**
     * Starting page from the "current" extra, default 0; ViewPager clamps an out-of-range value to
     * the first or last page.
     */
    public int currentIndex = 0;
    public NBSTraceUnit traceUnit;

    @Override public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ViewImageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        rootView = findViewById(R.id.root_view);

        images = getIntent().getStringArrayListExtra("images");
        currentIndex = getIntent().getIntExtra("current",0);
        // With a missing or empty list no adapter is set, so the pager stays empty.
        if (images != null && images.size()>0){
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < images.size(); i++) {
                // All pages are inflated here, before the adapter exists, so the adapter only
                // hands these same views back by position.
                View view = LayoutInflater.from(this).inflate(R.layout.viewpager_image_item,null);
                // Final so the download target below can set the image after onCreate has
                // returned.
                final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.image_item);
                if (images.get(i)!=null && images.size()>i){
                    if (images.get(i).toLowerCase().startsWith("http") || images.get(i).toLowerCase().startsWith("https")){
                        // Sends the download request with a fixed User-Agent header.
                        GlideUrl glideUrl = new GlideUrl(images.get(i), new LazyHeaders.Builder().addHeader("User-Agent", "ExampleReader").build());
                        // Downloads to a file rather than decoding a bitmap, so the subsampling
                        // view can tile large images from the path; the callback runs later, once
                        // the file is ready.
                        Glide.with(this).download(glideUrl).into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                imageView.setImage(ImageSource.uri(resource.getAbsolutePath()));
                            }
                        });
                    }else {
                        // A path that does not exist leaves its page blank, but the page is still
                        // added, so page indexes stay aligned with the images list.
                        File f=new File(images.get(i));
                        if (f.exists()) {
                            imageView.setImage(ImageSource.uri(Uri.fromFile(f)));
                        }
                    }
                }
                // A tap anywhere on the image finishes the activity.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                views.add(view);
            }
            ImagePagerAdapter adapter = new ImagePagerAdapter(views);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ViewImageActivity.class.getName());
        super.onResume();
        // 发送页面恢复广播
        Intent broad = new Intent();
        broad.setAction(RecorderService.ACTION_ACTIVITY_RESUMED);
        sendBroadcast(broad);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ViewImageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ViewImageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ViewImageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ViewImageActivity.class.getName());
        super.onStop();
    }

    /**
     * Adapter over a fixed list of prebuilt views, where position n always maps to views.get(n).
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override public int getCount() {
            return views.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // Views stay in the list after removal, so a page scrolled back into range is re-added
            // without re-inflating or reloading its image.
            container.removeView(views.get(position));
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
    }

}
