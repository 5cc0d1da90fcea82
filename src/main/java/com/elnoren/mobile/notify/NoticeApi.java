package com.elnoren.mobile.notify;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The notice service (lib.core.mobile.ApiUrlProvider.NOTICE_HOST). Answers are
 * {"result":1,"msg":..,"errorMsg":..,"data":..}, read by {@link NoticeCalls}.
 */
public interface NoticeApi {
    /**
     * The map goes out as form fields exactly as given; the answer body is the raw JSON text,
     * which NoticeCalls parses.
     */
    @FormUrlEncoded
    @POST("apis/notice/addNotice")
    Call<String> publishNotice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("apis/notice/editNotice")
    Call<String> editNotice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("apis/notice/forwardNotice")
    Call<String> forwardNotice(@FieldMap Map<String, String> params);

    /** Sends a published notice on to its receivers; the answer's "msg" is the notice. */
    @FormUrlEncoded
    @POST("apis/notice/confirmNotice")
    Call<String> confirmNotice(@Field("noticeId") String noticeId, @Field("idCode") String idCode,
                               @Field("pcode") String pcode, @Field("send") String send);

    /** Links course activities to a notice; {"noticeid":..,"activeids":[{"activeid":..}]}. */
    @FormUrlEncoded
    @POST("apis/notice/linkActivities")
    Call<String> linkActivities(@Field("data") String json);

    /** Sends a notice to course classes as a mission; {"classes":[..],"message":{..}}. */
    @FormUrlEncoded
    @POST("apis/notice/sendCourseMission")
    Call<String> sendCourseMission(@Field("data") String json);

    /** A page of who read a notice shared outside the app; type 3, paged by lastValue. */
    @GET("apis/notice/readDetails")
    Call<String> loadReadDetails(@Query("type") String type, @Query("sid") String sid,
                                 @Query("browserType") String browserType, @Query("lastValue") String lastValue,
                                 @Query("pageSize") String pageSize);

    /** The receivers of a notice who have not read it; "data":{"list":[persons]}. */
    @GET("apis/notice/unReaders")
    Call<String> loadUnReaders(@Query("noticeId") int noticeId, @Query("idCode") String idCode,
                               @Query("kw") String keyword);

    /** The people beyond the receivers who read a notice; "data":{"list":[persons]}. */
    @GET("apis/notice/otherReaders")
    Call<String> loadOtherReaders(@Query("noticeId") int noticeId, @Query("idCode") String idCode,
                                  @Query("kw") String keyword);

    /** The user's notices set to be sent later; "data":{"list":[notices]}. */
    @GET("apis/notice/toBeSend")
    Call<String> loadToBeSend(@Query("puid") String puid);

    /** Adds a folder for the user's notices; "data" is the folder. */
    @FormUrlEncoded
    @POST("apis/notice/addFolder")
    Call<String> addFolder(@Field("puid") String puid, @Field("name") String name);

    /** Deletes folders (ids comma separated); their notices go back to the root. */
    @FormUrlEncoded
    @POST("apis/notice/deleteFolders")
    Call<String> deleteFolders(@Field("puid") String puid, @Field("ids") String ids);

    /** People of the user's contacts matching a keyword; "data":{"list":[persons]}. */
    @GET("apis/notice/searchReceivers")
    Call<String> searchReceivers(@Query("puid") String puid, @Query("kw") String keyword);

    /** The classes of the courses the user teaches; "data":{"list":[classes]}. */
    @GET("apis/notice/myClazzList")
    Call<String> loadMyClazzList(@Query("puid") String puid);

    /** The notices sent under a tag (a group's: "circleId" and its id); "data":{"list":[notices]}. */
    @GET("apis/notice/tagNotices")
    Call<String> loadTagNotices(@Query("puid") String puid, @Query("tag") String tag);
}
