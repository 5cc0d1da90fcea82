/*
 * A RecyclerView adapter that shows image URLs as full-size, centre-cropped pages. setData copies
 * the URLs into the adapter's own list and refreshes all rows; onBindViewHolder hands each URL to
 * the ImageLoader and reports a tap to the Callback with the page's position at tap time.
 * setImageLoader has to be called before pages are bound, since binding calls it directly, while
 * the callback may stay null.
 */
package app.main.feature.study.home.homepage.ui.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner's pages: one full-size image each; a tap reports the page.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    public interface Callback {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public Context context;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list do not
     * show until setData is called again.
     */
    public List<String> urls = new ArrayList<>();
    public ImageLoader imageLoader;
    public Callback callback;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A null list clears the banner just as an empty one does.
     */
    public void setData(List<String> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT both ways so each page fills the banner.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Loads with the context given to the constructor, not the parent's.
        imageLoader.displayImage(context, urls.get(position), holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // getAdapterPosition reads the position at tap time, so it stays right after
                    // data changes; it can be NO_POSITION (-1) while a layout is pending.
                    callback.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
