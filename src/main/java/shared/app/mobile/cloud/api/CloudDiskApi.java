package shared.app.mobile.cloud.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCopyRightResponse;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;
import com.elnoren.mobile.clouddisk.bean.CloudThirdDataResponse;
import com.elnoren.mobile.clouddisk.bean.CloudZipResponse;
import com.elnoren.mobile.clouddisk.bean.PPTClassResponseResult;
import com.elnoren.mobile.clouddisk.bean.CloudCreateFolderResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCreateShareResponse;
import com.elnoren.mobile.clouddisk.bean.CloudFolderShareResponse;
import com.elnoren.mobile.clouddisk.bean.CloudListResponse;
import com.elnoren.mobile.clouddisk.bean.SharePersonListResponse;

import lib.common.arch.result.ApiResult;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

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

    /**
     * Renames the file or folder resid in the user's own cloud disk to name. The reply has the
     * same type as a folder creation.
     */
    @FormUrlEncoded
    @POST("pan/file/rename")
    LiveData<ApiResult<CloudCreateFolderResponse>> renameResource(@Field("puid") String puid, @Field("name") String name,
                                                                 @Field("resid") String resid);

    /**
     * Renames the file resid inside the folder shared to write in, named by shareid.
     */
    @FormUrlEncoded
    @POST("pan/share/file/rename")
    LiveData<ApiResult<CloudCreateFolderResponse>> renameShareResource(@Field("puid") String puid, @Field("name") String name,
                                                                      @Field("resid") String resid, @Field("shareid") String shareid);

    /**
     * Renames the file resid in the unit's cloud disk fid.
     */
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

    /** A page of a cloud list, at a url of CloudListApi. */
    @GET
    LiveData<ApiResult<CloudListResponse>> getFileList(@Url String url);

    /** Deletes a file of the user's cloud disk. */
    @FormUrlEncoded
    @POST("pan/file/delete")
    LiveData<ApiResult<CloudBaseResponse>> deleteFile(@Field("puid") String puid, @Field("resids") String resids);

    /** Deletes a file of the unit's cloud disk fid. */
    @FormUrlEncoded
    @POST("pan/unit/file/delete")
    LiveData<ApiResult<CloudBaseResponse>> deleteUnitFile(@Field("puid") String puid, @Field("resids") String resids,
                                                         @Field("fid") String fid);

    /** A file another app handed to the cloud disk (url of CloudUrlBuilder). */
    @GET
    LiveData<ApiResult<CloudThirdDataResponse>> getThirdPartyData(@Url String url, @Query("name") String name);

    @GET("pan/copyright/get")
    LiveData<ApiResult<CloudCopyRightResponse>> getCopyRight(@Query("objectid") String objectid);

    /** A file of the user's own, with its download address. */
    @GET("pan/file/info")
    LiveData<ApiResult<CloudDiskFile1>> getFileInfo(@Query("puid") String puid, @Query("resid") String resid);

    /**
     * The media address of a file, named both by resid and by objectid, as seen by user puid.
     */
    @GET("pan/media/url")
    LiveData<ApiResult<CloudMediaResponse>> getMediaUrl(@Query("puid") String puid, @Query("resid") String resid,
                                                        @Query("objectid") String objectid);

    /**
     * Looks a file up by a whole relative address from CloudUrlBuilder.buildFolderUrl. The parent
     * path in it must already be URL-encoded.
     */
    @GET
    LiveData<ApiResult<CloudDiskFile1>> getFileByParentPath(@Url String url);

    /** Another user's (sharePuid) file, with its download address. */
    @GET("pan/share/file/info")
    LiveData<ApiResult<CloudDiskFile1>> getFileByResid(@Query("puid") String puid, @Query("sharepuid") String sharePuid,
                                                       @Query("objectid") String objectid, @Query("resid") String resid);

    /**
     * A file of user puid found by its objectid rather than its resid.
     */
    @GET("pan/file/byObject")
    LiveData<ApiResult<CloudDiskFile1>> getFileByObjectId(@Query("puid") String puid, @Query("objectid") String objectid);

    /**
     * A file's thumbnail. Unlike most calls here, resid comes before puid.
     */
    @GET("pan/file/thumbnail")
    LiveData<ApiResult<CloudDiskFile1>> getThumbnail(@Query("resid") String resid, @Query("puid") String puid,
                                                     @Query("objectid") String objectid);

    /** Saves a file into a folder of the user's own (a visit record). */
    @FormUrlEncoded
    @POST("pan/file/saveVisit")
    LiveData<ApiResult<CloudBaseResponse>> recordVisit(@FieldMap Map<String, Object> params);

    /** Saves a file into a folder shared to write in. */
    @FormUrlEncoded
    @POST("pan/share/file/save")
    LiveData<ApiResult<CloudBaseResponse>> saveShare(@FieldMap Map<String, Object> params);

    /** Starts a class on a PPT file (the file's JSON). */
    @FormUrlEncoded
    @POST("classroom/ppt/start")
    LiveData<ApiResult<PPTClassResponseResult>> getPptClass(@Field("file") String file);

    /**
     * The share of folder resid. FolderRepository passes the folder's own puid, which is the
     * owner's, not the signed-in user's.
     */
    @GET("pan/folder/share")
    LiveData<ApiResult<CloudFolderShareResponse>> getFolderShare(@Query("puid") String puid, @Query("resid") String resid);

    /** Unzips a file into a folder (personal 1: the user's own cloud disk). */
    @FormUrlEncoded
    @POST("pan/file/unzip")
    LiveData<ApiResult<CloudZipResponse>> unzip(@Field("resid") String resid, @Field("puid") String puid,
                                                @Field("ownerpuid") String ownerPuid, @Field("cfid") String cfid,
                                                @Field("personal") int personal);
}
