package com.elnoren.mobile.study.home.homepage.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAds;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendCount;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.homepage.fragment.HomePageAdapter;
import app.homepage.fragment.HomePageState;
import app.study.mobile.course.log.repository.ResourceLogRepository;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;
import lib.common.util.StringUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home page's data: the user's records from the device, and the ads and recommendations
 * from the home page's server. Server answers are handed to the page on the main thread.
 */
public class HomePageViewModel extends AndroidViewModel {
    public static final String BASE_URL = "https://home.portal.example/";

    /** The "data" of the read counts answer. */
    public static class RecommendCountList {
        public List<RecommendCount> list;
    }

    public HomePageState state;
    public HomePageAdapter.ItemConfig itemConfig;
    public RecommendAdsData recommendAdsData;
    public List<RecommendCount> recommendCountList = new ArrayList<>();
    public String recommendIds;
    public ResourceLogRepository repository = ResourceLogRepository.getInstance();
    public HomePageApi api;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public MutableLiveData<List<ResourceLog>> addedRecords = new MutableLiveData<>();
    public MutableLiveData<List<ResourceLog>> updatedRecords = new MutableLiveData<>();
    public MutableLiveData<List<ResourceLog>> loadedRecords = new MutableLiveData<>();
    public MutableLiveData<List<RecommendAds>> recommendAds = new MutableLiveData<>();
    public MutableLiveData<RecommendData> recommendData = new MutableLiveData<>();
    public MutableLiveData<List<RecommendCount>> recommendCounts = new MutableLiveData<>();
    public MutableLiveData<Boolean> headerState = new MutableLiveData<>();

    public HomePageViewModel(@NonNull Application application) {
        super(application);
        state = new HomePageState(application.getString(R.string.home_title_top),
                application.getString(R.string.home_title_recent), application.getString(R.string.home_title_recommend),
                application.getResources().getDisplayMetrics().heightPixels);
        itemConfig = new HomePageAdapter.ItemConfig(DensityUtil.dp2px(application, 40));
        headerState.setValue(true);
    }

    private synchronized HomePageApi api() {
        if (api == null) {
            api = HttpClient.create(BASE_URL, true).create(HomePageApi.class);
        }
        return api;
    }

    private String owner() {
        return ResourceLogRepository.currentOwner();
    }

    /** The answer's "data" as the given class; null unless the server answered result 1. */
    private Object parse(Response<String> response, Class<?> type) {
        Result result = new Result();
        result.setRawData(response.body());
        DataParser.parseObject(getApplication(), result, type);
        return result.getStatus() == 1 ? result.getData() : null;
    }

    public HomePageState getState() {
        return state;
    }

    public HomePageAdapter.ItemConfig getItemConfig() {
        return itemConfig;
    }

    public RecommendAdsData getRecommendAdsData() {
        return recommendAdsData;
    }

    public LiveData<List<ResourceLog>> getAddedRecords() {
        return addedRecords;
    }

    public LiveData<List<ResourceLog>> getUpdatedRecords() {
        return updatedRecords;
    }

    public LiveData<List<ResourceLog>> getLoadedRecords() {
        return loadedRecords;
    }

    public LiveData<List<RecommendAds>> getRecommendAds() {
        return recommendAds;
    }

    public LiveData<RecommendData> getRecommendData() {
        return recommendData;
    }

    public LiveData<List<RecommendCount>> getRecommendCounts() {
        return recommendCounts;
    }

    public LiveData<Boolean> getHeaderState() {
        return headerState;
    }

    /** Everything the device holds for the user: pinned, latest and the kept recommendations. */
    public void loadLocalRecords() {
        loadTopRecords();
        loadRecentRecords();
        loadedRecords.setValue(repository.loadRecommendRecords(getApplication(), owner()));
    }

    public void loadTopRecords() {
        addedRecords.setValue(repository.loadTopRecords(getApplication(), owner()));
    }

    /** One more than the page shows, so it knows whether there are more. */
    public void loadRecentRecords() {
        updatedRecords.setValue(repository.loadRecentRecords(getApplication(), owner(), HomePageState.RECENT_LIMIT + 1));
    }

    public void loadRecommendAds() {
        api().getRecommendAds(owner()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                final RecommendAdsData data = (RecommendAdsData) parse(response, RecommendAdsData.class);
                if (data == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recommendAdsData = data;
                        recommendAds.setValue(data.list == null ? new ArrayList<RecommendAds>() : data.list);
                        headerState.setValue(!data.hideSearch);
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /** The first page of recommendations, or the next one; null reaches the page on failure. */
    public void loadRecommend(boolean loadMore) {
        final int page = loadMore ? state.getPage() + 1 : 1;
        state.setLoadMore(loadMore);
        api().getRecommendList(owner(), page, HomePageState.PAGE_SIZE).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                deliver((RecommendData) parse(response, RecommendData.class));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                deliver(null);
            }

            private void deliver(final RecommendData data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.list != null) {
                            state.setPage(page);
                            state.setHasMore(data.list.size() >= HomePageState.PAGE_SIZE);
                        }
                        recommendData.setValue(data);
                    }
                });
            }
        });
    }

    /** New recommendations from the first page. */
    public void refreshRecommend() {
        state.setFirstPageReloaded(false);
        loadRecommend(false);
    }

    /** The shown recommendations; their read counts are asked for. */
    public void setRecommendIds(String ids) {
        recommendIds = ids;
        if (StringUtils2.isEmpty(ids)) {
            return;
        }
        api().getRecommendCounts(ids).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                final RecommendCountList counts = (RecommendCountList) parse(response, RecommendCountList.class);
                if (counts == null || counts.list == null) {
                    return;
                }
                recommendCounts.postValue(counts.list);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void setRecommendCounts(List<RecommendCount> counts) {
        recommendCountList = counts;
    }

    /** Keeps the page of recommendations just shown; the first page replaces the kept ones. */
    public void saveRecords(List<ResourceLog> records) {
        repository.saveRecommendRecords(getApplication(), owner(), records, state.getPage() == 1);
    }

    public void openRecord(Fragment fragment, ResourceLog log) {
        repository.open(fragment.getContext(), log);
    }

    public LiveData<Boolean> deleteRecord(ResourceLog log) {
        return repository.delete(getApplication(), log);
    }

    public LiveData<Boolean> setTopSign(ResourceLog log, int topSign) {
        return repository.setTopSign(getApplication(), log, topSign);
    }

    public LiveData<ApiResult<String>> syncTopSign(ResourceLog log, int topSign) {
        return repository.syncTopSign(log, topSign);
    }
}
