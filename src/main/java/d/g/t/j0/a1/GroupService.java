package d.g.t.j0.a1;

import android.arch.lifecycle.LiveData;

import com.gartetor.loader.Result;

import lib.common.arch.result.ApiResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The group server's services.
 */
public interface GroupService {

    /**
     * Makes a web page of the text for the person; answers
     * {"result":1,"data":{"url":"...","logo":"..."}}.
     */
    @FormUrlEncoded
    @POST("apis/topic/generateWebPage")
    LiveData<ApiResult<Result>> generateWebPage(@Field("puid") String puid, @Field("content") String content);

    /** Moves the topic folders (ids "3,7") into the folder targetId; answers a status and message. */
    @FormUrlEncoded
    @POST("apis/topic/moveFolders")
    LiveData<ApiResult<Result>> moveFolders(@Field("puid") String puid, @Field("bbsid") String bbsid,
                                            @Field("folderIds") String folderIds, @Field("targetId") int targetId);

    /** Deletes the topic folders (ids "3,7"), with their topics when deleteTopics is 1. */
    @FormUrlEncoded
    @POST("apis/topic/deleteFolders")
    LiveData<ApiResult<Result>> deleteFolders(@Field("puid") String puid, @Field("bbsid") String bbsid,
                                              @Field("folderIds") String folderIds, @Field("deleteTopics") int deleteTopics);
}
