/*
 * Turns the rows of a HomePageState into list views: the item count and each row come from the
 * state on every call, the view type is picked from the row's class and category id, and binding
 * fills the views and ties their action views to the listener. A title row carries the refresh or
 * "recent more" action, the user's own unpinned records carry a pin action, and recommended
 * records show their read count. The item config is read only when a record holder is created,
 * while the listener is read only when an action is clicked.
 */
package app.homepage.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAds;

import d.g.t.r1.f.f.h.h.b.HomePageFooterHolder;
import d.g.t.r1.f.f.h.h.b.HomePageItemHolder;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

/**
 * The rows of the home page list as {@link HomePageState} orders them: section titles, records
 * (the user's own with a pin action, or recommended with their read count) and ads.
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A row that is neither an ad nor a record with one of the title category ids falls through to
     * TYPE_RECORD.
     */
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ADS = 2;

    /** The actions offered inside the rows. */
    public interface OnLoadMoreListener {
        /** New recommendations. */
        void reloadPage();

        /** Pin a record among the commonly used ones. */
        void topRecord(ResourceLog log);

        /** All reading records. */
        void openRecentRecords();
    }

    /** How the rows are drawn. */
    public static class ItemConfig {
        /**
         * Set as both the width and the height of the record logo's layout params, so it is in
         * pixels.
         */
        public int logoSize;

        public ItemConfig(int logoSize) {
            this.logoSize = logoSize;
        }
    }

    public static class RecordHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView actionView;

        public RecordHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            actionView = itemView.findViewById(R.id.tv_action);
        }
    }

    /**
     * The listener is looked up inside each click handler, so setting it after rows are bound
     * still reaches them; a null listener makes clicks do nothing.
     */
    public Context context;
    public HomePageState state;
    public ItemConfig itemConfig;
    public OnLoadMoreListener listener;
    public LayoutInflater inflater;

    public HomePageAdapter(Context context, HomePageState state) {
        this.context = context;
        this.state = state;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only holders created after this call get the new logo size; holders already made and
     * recycled keep the size they had.
     */
    public void setItemConfig(ItemConfig itemConfig) {
        this.itemConfig = itemConfig;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return state.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // A record whose category id is CATAID_RECOMMEND_TITLE, for example, is reported as
        // TYPE_TITLE, while any other record is reported as TYPE_RECORD.
        Object item = state.getItem(position);
        if (item instanceof RecommendAds) {
            return TYPE_ADS;
        }
        if (item instanceof ResourceLog && state.isSpecialItem(((ResourceLog) item).getCataid())) {
            return TYPE_TITLE;
        }
        return TYPE_RECORD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder class chosen here is what onBindViewHolder later tests, so each view type
        // must keep mapping to its own holder class.
        if (viewType == TYPE_TITLE) {
            return new HomePageItemHolder(inflater.inflate(R.layout.item_home_page_title, parent, false));
        }
        if (viewType == TYPE_ADS) {
            return new HomePageFooterHolder(inflater.inflate(R.layout.item_home_page_ads, parent, false));
        }
        RecordHolder holder = new RecordHolder(inflater.inflate(R.layout.item_home_page_record, parent, false));
        // Without a config, the logo keeps the size set in the row layout.
        if (itemConfig != null) {
            holder.logoView.getLayoutParams().width = itemConfig.logoSize;
            holder.logoView.getLayoutParams().height = itemConfig.logoSize;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = state.getItem(position);
        // Binding dispatches on the holder's class, which matches the item kind only because
        // onCreateViewHolder made the holder from the same position's view type.
        if (holder instanceof HomePageItemHolder) {
            bindTitle((HomePageItemHolder) holder, (ResourceLog) item);
        } else if (holder instanceof HomePageFooterHolder) {
            RecommendAds ad = (RecommendAds) item;
            HomePageFooterHolder adsHolder = (HomePageFooterHolder) holder;
            adsHolder.nameView.setText(ad.name);
            loadLogo(ad.logo, adsHolder.logoView);
        } else {
            bindRecord((RecordHolder) holder, (ResourceLog) item);
        }
    }

    /**
     * Holders are recycled between titles, so every branch sets both the action's visibility and
     * its click handler, replacing what the holder showed before.
     */
    private void bindTitle(HomePageItemHolder holder, ResourceLog title) {
        holder.titleView.setText(title.getTitle());
        if (state.isRecentMoreItem(title.getCataid())) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setText(R.string.home_recent_more);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openRecentRecords();
                    }
                }
            });
        } else if (StringUtils2.isEqual(title.getCataid(), HomePageState.CATAID_RECOMMEND_TITLE)) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setText(R.string.home_recommend_refresh);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.reloadPage();
                    }
                }
            });
        } else {
            // Dropping the handler keeps a hidden action from still firing an earlier title's
            // action.
            holder.actionView.setVisibility(View.GONE);
            holder.actionView.setOnClickListener(null);
        }
    }

    private void bindRecord(RecordHolder holder, final ResourceLog log) {
        holder.titleView.setText(log.getTitle());
        // A category named "Books" with a known count becomes "Books · " followed by the formatted
        // count; with no category name only the count is shown, and a count of -1 adds nothing.
        String subtitle = log.getCataName() == null ? "" : log.getCataName();
        if (log.getRecommendType() == ResourceLog.RECOMMEND) {
            long reads = state.getReadCount(log);
            if (reads >= 0) {
                String count = context.getString(R.string.home_read_count, reads);
                subtitle = subtitle.isEmpty() ? count : subtitle + " · " + count;
            }
        }
        holder.subtitleView.setText(subtitle);
        loadLogo(log.getLogo(), holder.logoView);
        // Only the user's own records that are not pinned yet offer the pin action; recommended
        // and already pinned records hide it.
        if (log.getRecommendType() != ResourceLog.RECOMMEND && log.getTopSign() != ResourceLog.TOP) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.topRecord(log);
                    }
                }
            });
        } else {
            holder.actionView.setVisibility(View.GONE);
            holder.actionView.setOnClickListener(null);
        }
    }

    private void loadLogo(String url, ImageView view) {
        // The placeholder is set first so a recycled view never keeps the previous row's image,
        // and it stays on its own when the url is empty.
        view.setImageResource(R.drawable.bg_img_default);
        if (!StringUtils2.isEmpty(url)) {
            ActivityUtils.loadImage(context, url, view);
        }
    }
}
