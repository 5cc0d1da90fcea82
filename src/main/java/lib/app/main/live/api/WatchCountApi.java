package lib.app.main.live.api;

import android.arch.lifecycle.LiveData;

import lib.common.arch.result.ApiResult;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The live and course service's requests. */
public interface WatchCountApi {

    /** The server's time ({"timestamp":...}), against which downloaded courses expire. */
    @GET("api/rk/timestamp")
    LiveData<ApiResult<String>> build();

    /** The course's chapters offered for offline download, with the server's timestamp. */
    @GET("api/rk/offline/chapters")
    LiveData<ApiResult<String>> getChapters(@Query("courseId") String courseId, @Query("fid") String fid,
                                            @Query("puid") String puid, @Query("time") String time,
                                            @Query("version") String version, @Query("sign") String sign);

    /** A live room's state ({"data":{"state":"0" not started, "1" live, "3" over}}). */
    @GET("api/rk/live/status")
    LiveData<ApiResult<String>> getLiveStatus(@Query("courseId") String courseId, @Query("roomId") String roomId,
                                              @Query("liveId") String liveId, @Query("puid") String puid,
                                              @Query("fid") String fid, @Query("time") String time,
                                              @Query("version") String version, @Query("sign") String sign);

    /** The chosen chapters' archive URLs and passwords. */
    @GET("api/rk/offline/download")
    LiveData<ApiResult<String>> getDownloadUrls(@Query("puid") String puid, @Query("courseId") String courseId,
                                                @Query("chapterId") String chapterIds, @Query("fid") String fid,
                                                @Query("time") String time, @Query("version") String version,
                                                @Query("sign") String sign);

    /** The older live room: the viewer's watching report ("first" 0 on the first report, else 1). */
    @GET("api/live/watch")
    LiveData<ApiResult<String>> reportWatching(@Query("streamName") String streamName, @Query("vdoid") String vdoid,
                                               @Query("uid") String uid, @Query("pic") String pic,
                                               @Query("name") String name, @Query("first") String first,
                                               @Query("courseId") String courseId, @Query("funconfig") String funconfig);

    /** The older live room's info ({"data":"{\"description\":...}"}, the description a liveParam JSON). */
    @GET("api/live/info")
    LiveData<ApiResult<String>> getLiveInfo(@Query("streamName") String streamName, @Query("vdoid") String vdoid);

    /** The older live room's state ({"livestatus":"0" not started, "1" live, "3" broken, "4" over}). */
    @GET("api/live/status")
    LiveData<ApiResult<String>> getLiveStatus(@Query("streamName") String streamName, @Query("vdoid") String vdoid);

    /** A given address, such as the live job's "jobFinishedUrl". */
    @GET
    Call<ResponseBody> requestUrl(@Url String url);
}
