package shared.app.mobile.cloud.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCreateFolderResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCreateShareResponse;
import com.elnoren.mobile.clouddisk.bean.CloudFolderShareResponse;
import com.elnoren.mobile.clouddisk.bean.SharePersonListResponse;

import lib.common.arch.result.ApiResult;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The cloud disk's service (https://cloud-disk.example/). */
public interface CloudDiskApi {

    /** Saves the words on a file's copyright page. */
    @FormUrlEncoded
    @POST("pan/copyright/update")
    LiveData<ApiResult<CloudBaseResponse>> updateCopyRight(@Field("objectid") String objectid, @Field("puid") String puid,
                                                           @Field("intro") String intro);

    /** Makes a folder in the user's cloud disk under the folder parentId ("0": the top). */
    @FormUrlEncoded
    @POST("pan/folder/new")
    LiveData<ApiResult<CloudCreateFolderResponse>> newFolder(@Field("puid") String puid, @Field("name") String name,
                                                            @Field("parentId") String parentId);

    /** Makes a folder inside a folder shared to write in. */
    @FormUrlEncoded
    @POST("pan/share/folder/new")
    LiveData<ApiResult<CloudCreateFolderResponse>> newFolderInShare(@Field("puid") String puid, @Field("name") String name,
                                                                   @Field("parentId") String parentId, @Field("shareid") String shareid);

    /** Makes a folder and shares it at once (shareType, validType). */
    @FormUrlEncoded
    @POST("pan/folder/newShared")
    LiveData<ApiResult<CloudCreateFolderResponse>> newSharedFolder(@Field("puid") String puid, @Field("name") String name,
                                                                  @Field("parentId") String parentId, @Field("shareType") String shareType,
                                                                  @Field("validType") String validType);

    /** Makes a folder in the unit's cloud disk fid. */
    @FormUrlEncoded
    @POST("pan/unit/folder/new")
    LiveData<ApiResult<CloudCreateFolderResponse>> newUnitFolder(@Field("puid") String puid, @Field("name") String name,
                                                                @Field("parentId") String parentId, @Field("fid") String fid);

    @FormUrlEncoded
    @POST("pan/file/rename")
    LiveData<ApiResult<CloudCreateFolderResponse>> renameResource(@Field("puid") String puid, @Field("name") String name,
                                                                 @Field("resid") String resid);

    @FormUrlEncoded
    @POST("pan/share/file/rename")
    LiveData<ApiResult<CloudCreateFolderResponse>> renameShareResource(@Field("puid") String puid, @Field("name") String name,
                                                                      @Field("resid") String resid, @Field("shareid") String shareid);

    @FormUrlEncoded
    @POST("pan/unit/file/rename")
    LiveData<ApiResult<CloudCreateFolderResponse>> renameUnitResource(@Field("puid") String puid, @Field("name") String name,
                                                                     @Field("resid") String resid, @Field("fid") String fid);

    /** Shares a folder (shareType, validType). */
    @FormUrlEncoded
    @POST("pan/share/add")
    LiveData<ApiResult<CloudCreateShareResponse>> addShare(@Field("puid") String puid, @Field("resid") String resid,
                                                           @Field("shareType") String shareType, @Field("validType") String validType);

    /** Stops sharing. */
    @FormUrlEncoded
    @POST("pan/share/remove")
    LiveData<ApiResult<CloudBaseResponse>> removeShare(@Field("puid") String puid, @Field("shareid") String shareid);

    /** Shares folders (resids joined by commas) with an app (shareType, validType, the cloud they are in). */
    @FormUrlEncoded
    @POST("pan/share/create")
    LiveData<ApiResult<CloudFolderShareResponse>> createShare(@Field("puid") String puid, @Field("resids") String resids,
                                                              @Field("shareType") String shareType, @Field("validType") String validType,
                                                              @Field("cloudType") String cloudType);

    /** The people a shared folder (shareid) is shared with, a page of pageSize (page from 1). */
    @GET("pan/share/persons")
    LiveData<ApiResult<SharePersonListResponse>> getSharePersons(@Query("puid") String puid, @Query("shareid") String shareid,
                                                                 @Query("page") int page, @Query("pageSize") int pageSize);

    /** Stops sharing with the people puids (joined by commas). */
    @FormUrlEncoded
    @POST("pan/share/persons/remove")
    LiveData<ApiResult<SharePersonListResponse>> deleteSharePersons(@Field("puids") String puids);

    /** Stops sharing the folder shareid with the person personPuid. */
    @FormUrlEncoded
    @POST("pan/share/person/remove")
    LiveData<ApiResult<CloudBaseResponse>> deleteSharePerson(@Field("puid") String puid, @Field("shareid") String shareid,
                                                            @Field("personPuid") String personPuid);
}
