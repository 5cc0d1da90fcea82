package app.homepage.fragment;

import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAds;
import com.elnoren.mobile.study.home.homepage.bean.RecommendCount;

import java.util.ArrayList;
import java.util.List;

import lib.common.util.StringUtils2;

/**
 * What the home page list shows, row by row: the pinned records, the latest records (with an
 * entry to all of them), the ads, then the recommendations page by page. Section titles are
 * records of a special category, so the list holds only records and ads.
 */
public class HomePageState {
    /**
     * addRecords compares the number of records it keeps against this.
     */
    public static final int PAGE_SIZE = 20;
    /** Latest records shown on the home page; the rest are behind the "recent" title. */
    public static final int RECENT_LIMIT = 5;

    /**
     * These cataids mark the title rows; a real record with one of them would be drawn as a title.
     */
    public static final String CATAID_TOP_TITLE = "home_title_top";
    public static final String CATAID_RECENT_MORE = "home_title_recent";
    public static final String CATAID_RECOMMEND_TITLE = "home_title_recommend";

    public List<ResourceLog> topRecords = new ArrayList<>();
    public List<ResourceLog> recentRecords = new ArrayList<>();
    public List<RecommendAds> recommendAds = new ArrayList<>();
    public List<ResourceLog> recommendRecords = new ArrayList<>();
    public List<RecommendCount> recommendCounts = new ArrayList<>();
    /**
     * The flat row list derived by rebuild(); every setter that changes rows rebuilds it.
     */
    public List<Object> items = new ArrayList<>();

    public ResourceLog topTitle;
    public ResourceLog recentTitle;
    public ResourceLog recommendTitle;

    public int page = 1;
    public boolean loadMore;
    public boolean hasMore;
    public boolean firstPageReloaded;
    public int scrollThreshold;

    public HomePageState(String topTitle, String recentTitle, String recommendTitle, int scrollThreshold) {
        this.topTitle = title(CATAID_TOP_TITLE, topTitle);
        this.recentTitle = title(CATAID_RECENT_MORE, recentTitle);
        this.recommendTitle = title(CATAID_RECOMMEND_TITLE, recommendTitle);
        this.scrollThreshold = scrollThreshold;
    }

    private static ResourceLog title(String cataid, String text) {
        ResourceLog title = new ResourceLog();
        title.setCataid(cataid);
        title.setTitle(text);
        return title;
    }

    /** Signed out: nothing of the previous user stays. */
    public void clear() {
        topRecords.clear();
        recentRecords.clear();
        recommendAds.clear();
        recommendRecords.clear();
        recommendCounts.clear();
        page = 1;
        loadMore = false;
        hasMore = false;
        firstPageReloaded = false;
        // Rebuilding empties the rows too. The titles and the scroll threshold stay.
        rebuild();
    }

    /**
     * Order: pinned title and records, recent title and at most RECENT_LIMIT records, ads with no
     * title, then the recommendation title and records. A section with no records gets no title.
     * For example, 2 pinned, 8 recent, 1 ad and 3 recommended give 1+2+1+5+1+1+3 = 14 rows.
     */
    private void rebuild() {
        items.clear();
        if (!topRecords.isEmpty()) {
            items.add(topTitle);
            items.addAll(topRecords);
        }
        if (!recentRecords.isEmpty()) {
            items.add(recentTitle);
            items.addAll(recentRecords.subList(0, Math.min(RECENT_LIMIT, recentRecords.size())));
        }
        items.addAll(recommendAds);
        if (!recommendRecords.isEmpty()) {
            items.add(recommendTitle);
            items.addAll(recommendRecords);
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Out of range gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isSpecialItem(String cataid) {
        return StringUtils2.isEqual(cataid, CATAID_TOP_TITLE) || StringUtils2.isEqual(cataid, CATAID_RECENT_MORE)
                || StringUtils2.isEqual(cataid, CATAID_RECOMMEND_TITLE);
    }

    public boolean isRecentMoreItem(String cataid) {
        return StringUtils2.isEqual(cataid, CATAID_RECENT_MORE);
    }

    /** Whether more latest records exist than the home page shows. */
    public boolean hasMoreRecent() {
        // All recent records are kept; only the rows are capped.
        return recentRecords.size() > RECENT_LIMIT;
    }

    /** The pinned records. */
    public void setAddedRecords(List<ResourceLog> records) {
        // Copied, so later changes to the caller's list do not show; a null list throws.
        topRecords = new ArrayList<>(records);
        rebuild();
    }

    /** The latest records. */
    public void setUpdatedRecords(List<ResourceLog> records) {
        recentRecords = new ArrayList<>(records);
        rebuild();
    }

    public void setRecommendAds(List<RecommendAds> ads) {
        recommendAds = new ArrayList<>(ads);
        rebuild();
    }

    /**
     * Counts change no rows, so there is no rebuild; they are read when rows are bound.
     */
    public void setRecommendCounts(List<RecommendCount> counts) {
        recommendCounts = new ArrayList<>(counts);
    }

    /** How often the recommended record was read; -1 when not known. */
    public long getReadCount(ResourceLog log) {
        // Matched by key; the first match wins.
        for (RecommendCount count : recommendCounts) {
            if (StringUtils2.isEqual(count.id, log.getKey())) {
                return count.readCount;
            }
        }
        return -1;
    }

    /**
     * Adds a page of recommendations (the first page replaces the earlier ones), leaving out those
     * already listed among the recommendations or the user's own records. Returns whether less
     * than a page was added, so the caller loads on.
     */
    public boolean addRecords(List<ResourceLog> records, boolean loadMore) {
        if (!loadMore) {
            recommendRecords.clear();
        }
        int added = 0;
        for (ResourceLog record : records) {
            // Hidden recent records beyond RECENT_LIMIT also count as listed.
            if (!contains(recommendRecords, record) && !contains(topRecords, record)
                    && !contains(recentRecords, record)) {
                recommendRecords.add(record);
                added++;
            }
        }
        rebuild();
        // Only kept records count: a page of 20 with 3 already listed adds 17 and returns true. An
        // empty page also returns true.
        return added < PAGE_SIZE;
    }

    private static boolean contains(List<ResourceLog> records, ResourceLog record) {
        for (ResourceLog listed : records) {
            if (listed.isSameResource(record)) {
                return true;
            }
        }
        return false;
    }

    /** No recommendations: nothing to page through. */
    public boolean isEmpty() {
        // Only the recommendations count; pinned and recent records do not.
        return recommendRecords.isEmpty();
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirstPageReloaded() {
        return firstPageReloaded;
    }

    public void setFirstPageReloaded(boolean firstPageReloaded) {
        this.firstPageReloaded = firstPageReloaded;
    }

    public int getScrollThreshold() {
        return scrollThreshold;
    }
}
