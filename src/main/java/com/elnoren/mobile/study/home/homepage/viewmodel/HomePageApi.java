package com.elnoren.mobile.study.home.homepage.viewmodel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The home page's server: its configuration and ads, the recommendations page by page, and how
 * often the recommended resources were read. Answers are {"result":1,"data":{...}}.
 */
public interface HomePageApi {
    @GET("apis/home/recommendAds")
    Call<String> getRecommendAds(@Query("uid") String uid);

    @GET("apis/home/recommendList")
    Call<String> getRecommendList(@Query("uid") String uid, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("apis/home/recommendCount")
    Call<String> getRecommendCounts(@Query("ids") String ids);
}
