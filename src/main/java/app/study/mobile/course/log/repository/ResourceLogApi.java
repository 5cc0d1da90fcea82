package app.study.mobile.course.log.repository;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server side of the reading records: which of them are pinned, and in which order.
 */
public interface ResourceLogApi {
    /**
     * topSign is 1 to pin and 0 to unpin, the same values ResourceLogRepository.setTopSign stores.
     */
    @FormUrlEncoded
    @POST("apis/record/setTop")
    Call<String> setTop(@Field("uid") String uid, @Field("cataid") String cataid, @Field("key") String key,
                        @Field("topSign") int topSign);

    /**
     * records is a JSON array of {cataid, key} objects, listed in pin order.
     */
    @FormUrlEncoded
    @POST("apis/record/sortTop")
    Call<String> sortTop(@Field("uid") String uid, @Field("records") String records);
}
