/*
 * A single shared repository builds the Retrofit GroupApi on first use and turns its calls into
 * LiveData. Every endpoint returns the raw body as a String. Each public method hands the call
 * either to json(), which parses the body with Gson into a given type and reports an error when
 * that yields nothing, or to result(), which stores the body in a Result, parses its status and
 * optionally its data, and always reports success. Each LiveData emits loading at once, then one
 * outcome when the call ends.
 */
package lib.common.module.group.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.CreatedGroupFolder;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.gartetor.loader.Data1;
import com.gartetor.loader.Data2;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.gartetor.loader.SimpleData;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import app.common.json.GsonProvider;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The group server's calls: groups, their lists (folders), tops and settings. Each answers as
 * LiveData: loading at once, then success with the answer read, or error.
 */
public class GroupRepository {
    /**
     * Base for every relative path in GroupApi and for the paths given to get() and post();
     * Retrofit needs a base URL ending in "/".
     */
    public static final String GROUP_HOST = "http://group.api.example/";

    private static final GroupRepository INSTANCE = new GroupRepository();
    /**
     * Created on the first api() call and reused afterwards.
     */
    private GroupApi api;

    public interface GroupApi {
        @FormUrlEncoded
        @POST("apis/circle/createCircle")
        Call<String> createGroup(@Field("name") String name, @Field("type") String type,
                                 @Field("labelType") String labelType, @Field("cataid") String cataId,
                                 @Field("signed") String signed);

        @GET("apis/circle/getDeptInfo")
        Call<String> queryDepartment(@Query("businessid") String businessId, @Query("mode") String mode);

        @FormUrlEncoded
        @POST("apis/folder/createFolder")
        Call<String> createFolder(@Field("puid") String puid, @Field("fid") String fid, @Field("name") String name);

        @FormUrlEncoded
        @POST("apis/folder/editFolder")
        Call<String> editFolder(@Field("puid") String puid, @Field("fid") String fid, @Field("name") String name,
                                @Field("folderId") String folderId);

        @FormUrlEncoded
        @POST("apis/folder/updateFolder")
        Call<String> updateFolder(@Field("puid") String puid, @Field("name") String name,
                                  @Field("folderId") String folderId);

        @FormUrlEncoded
        @POST("apis/folder/addCircles")
        Call<String> addGroupsToList(@Field("puid") String puid, @Field("folderId") String folderId,
                                     @Field("bbsids") String bbsIds, @Field("ids") String ids);

        @FormUrlEncoded
        @POST("apis/folder/deleteFolder")
        Call<String> deleteGroupList(@Field("uid") String uid, @Field("folderId") String folderId);

        @GET("apis/circle/getCreatedCircles")
        Call<String> loadCreatedGroupList(@Query("puid") String puid, @Query("tabId") String tabId);

        @GET("apis/circle/getCircles")
        Call<String> loadGroupList(@Query("uid") String uid, @Query("tabId") String tabId,
                                   @Query("folderId") String folderId);

        @GET("apis/circle/getDynamicData")
        Call<String> loadDynamicData(@Query("names") String names);

        @FormUrlEncoded
        @POST("apis/circle/setTop")
        Call<String> setGroupTop(@Field("puid") String puid, @Field("bbsid") String bbsId, @Field("type") String type);

        @FormUrlEncoded
        @POST("apis/circle/cancelTop")
        Call<String> cancelGroupTop(@Field("puid") String puid, @Field("bbsid") String bbsId, @Field("type") String type);

        @FormUrlEncoded
        @POST("apis/circle/updateCircleInfo")
        Call<String> updateGroupInfo(@Field("puid") String puid, @Field("circleId") String groupId,
                                     @Field("info") String info);

        @FormUrlEncoded
        @POST("apis/circle/updateCircleStatus")
        Call<String> updateGroupStatus(@Field("uid") String uid, @Field("circleId") String groupId,
                                       @Field("status") int status);

        /**
         * Unlike updateGroupStatus, the group id comes first and uid second, both here and in the
         * wrapper updateGroupSetting.
         */
        @FormUrlEncoded
        @POST("apis/circle/updateCircleSetting")
        Call<String> updateGroupSetting(@Field("circleId") String groupId, @Field("uid") String uid,
                                        @Field("status") int status);

        @GET("apis/circle/getCircleDetail")
        Call<String> loadGroupDetail(@Query("puid") String puid, @Query("bbsid") String bbsId);

        @GET("apis/circle/searchCircles")
        Call<String> searchGroups(@Query("puid") String puid, @Query("kw") String kw, @Query("type") String type);

        @GET("apis/circle/getCirclePage")
        Call<String> loadGroupPage(@Query("puid") String puid, @Query("fid") String fid, @Query("uid") String uid,
                                   @Query("type") int type, @Query("tabType") int tabType,
                                   @Query("isHiddenList") int isHiddenList);

        @GET("apis/circle/getCirclesByType")
        Call<String> loadGroupsByType(@Query("kw") String keyword, @Query("uid") String uid,
                                      @Query("bbsType") int bbsType);

        @GET("apis/folder/getCreatedFolderCircles")
        Call<String> loadCreatedFolderGroups(@Query("folderId") String folderId, @Query("puid") String puid);

        @GET("apis/folder/getFolderCircles")
        Call<String> loadFolderGroups(@Query("folderId") String folderId, @Query("puid") String puid);

        /**
         * The path comes from the caller; a relative one is resolved against GROUP_HOST, and every
         * map entry becomes a query parameter.
         */
        @GET
        Call<String> get(@Url String path, @QueryMap Map<String, String> query);

        /**
         * The same for a form POST: each map entry is sent as a form field.
         */
        @FormUrlEncoded
        @POST
        Call<String> post(@Url String path, @FieldMap Map<String, String> fields);

        @GET("apis/circle/getHomeCircles")
        Call<String> loadHomeGroups(@Query("puid") String puid, @Query("type") String type,
                                    @Query("page") int page, @Query("pageSize") int pageSize);
    }

    public static GroupRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent first calls build the interface only once from HttpClient's
     * Retrofit for GROUP_HOST; later calls return it.
     */
    public synchronized GroupApi api() {
        if (api == null) {
            api = HttpClient.create(GROUP_HOST, true).create(GroupApi.class);
        }
        return api;
    }

    /**
     * Read through result() with Group.class, so the Result's data object is parsed as a Group in
     * addition to its status.
     */
    public LiveData<ApiResult<Result<Group>>> createGroup(String topicName, String topicType, String topicLabelType,
                                                          String cataId, String signed) {
        return result(api().createGroup(topicName, topicType, topicLabelType, cataId, signed), Group.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
     * Data1 of ContactsDepartmentInfo rather than of raw maps.
     */
    public LiveData<ApiResult<Data1<ContactsDepartmentInfo>>> queryDepartment(String businessid, String mode) {
        return json(api().queryDepartment(businessid, mode), new TypeToken<Data1<ContactsDepartmentInfo>>() {
        }.getType());
    }

    public LiveData<ApiResult<Data1<CreatedGroupFolder>>> createFolder(String puid, String fid, String name) {
        return json(api().createFolder(puid, fid, name), new TypeToken<Data1<CreatedGroupFolder>>() {
        }.getType());
    }

    public LiveData<ApiResult<Data1<CreatedGroupFolder>>> editFolder(String puid, String fid, String name, String folderId) {
        return json(api().editFolder(puid, fid, name, folderId), new TypeToken<Data1<CreatedGroupFolder>>() {
        }.getType());
    }

    /**
     * A plain class is enough when the answer has no generic part.
     */
    public LiveData<ApiResult<SimpleData>> updateFolder(String puid, String folderName, String folderId) {
        return json(api().updateFolder(puid, folderName, folderId), SimpleData.class);
    }

    public LiveData<ApiResult<SimpleData>> addGroupsToList(String puid, String folderId, String bbsIds, String ids) {
        return json(api().addGroupsToList(puid, folderId, bbsIds, ids), SimpleData.class);
    }

    public LiveData<ApiResult<SimpleData>> deleteGroupList(String uid, String folderId) {
        return json(api().deleteGroupList(uid, folderId), SimpleData.class);
    }

    /**
     * With a null class, only the Result's status and message are parsed; the body is still kept
     * in it as raw data.
     */
    public LiveData<ApiResult<Result>> loadCreatedGroupList(String puid, String tabId) {
        return result(api().loadCreatedGroupList(puid, tabId), null);
    }

    public LiveData<ApiResult<Result>> loadGroupList(String uid, String tabId, String folderId) {
        return result(api().loadGroupList(uid, tabId, folderId), null);
    }

    public LiveData<ApiResult<Data2<DynamicDataInfo>>> loadDynamicData(String names) {
        return json(api().loadDynamicData(names), new TypeToken<Data2<DynamicDataInfo>>() {
        }.getType());
    }

    /**
     * setGroupTop and cancelGroupTop send the same fields to different paths. Success here only
     * means an answer came; the status in the Result says whether the change took.
     */
    public LiveData<ApiResult<Result>> setGroupTop(String puid, String bbsId, String type) {
        return result(api().setGroupTop(puid, bbsId, type), null);
    }

    public LiveData<ApiResult<Result>> cancelGroupTop(String puid, String bbsId, String type) {
        return result(api().cancelGroupTop(puid, bbsId, type), null);
    }

    public LiveData<ApiResult<Result>> updateGroupInfo(String puid, String groupId, String info) {
        return result(api().updateGroupInfo(puid, groupId, info), null);
    }

    public LiveData<ApiResult<Result>> updateGroupStatus(String uid, String groupId, int status) {
        return result(api().updateGroupStatus(uid, groupId, status), null);
    }

    public LiveData<ApiResult<Result>> updateGroupSetting(String groupId, String uid, int status) {
        return result(api().updateGroupSetting(groupId, uid, status), null);
    }

    public LiveData<ApiResult<Result>> loadGroupDetail(String puid, String bbsid) {
        return result(api().loadGroupDetail(puid, bbsid), null);
    }

    public LiveData<ApiResult<Result>> searchGroups(String puid, String kw, String type) {
        return result(api().searchGroups(puid, kw, type), null);
    }

    /**
     * Parsed with json(), so an answer Gson cannot read as Data2<Group> arrives as an error rather
     * than a success.
     */
    public LiveData<ApiResult<Data2<Group>>> loadGroupPage(String puid, String fid, String uid, int type, int tabType,
                                                          int isHiddenList) {
        return json(api().loadGroupPage(puid, fid, uid, type, tabType, isHiddenList), new TypeToken<Data2<Group>>() {
        }.getType());
    }

    public LiveData<ApiResult<Result>> loadGroupsByType(String keyword, String uid, int bbsType) {
        return result(api().loadGroupsByType(keyword, uid, bbsType), null);
    }

    public LiveData<ApiResult<Result>> loadCreatedFolderGroups(String folderId, String puid) {
        return result(api().loadCreatedFolderGroups(folderId, puid), null);
    }

    public LiveData<ApiResult<Result>> loadFolderGroups(String folderId, String puid) {
        return result(api().loadFolderGroups(folderId, puid), null);
    }

    /**
     * page and pageSize go unchanged as query values.
     */
    public LiveData<ApiResult<Data2<Group>>> loadHomeGroups(String puid, String type, int page, int pageSize) {
        return json(api().loadHomeGroups(puid, type, page, pageSize), new TypeToken<Data2<Group>>() {
        }.getType());
    }

    /** A group's details (getCircleInfo) by its forum id or id, with the fields of the mask: data is the group. */
    public LiveData<ApiResult<TData<Group>>> loadGroupInfo(String bbsid, String groupId, String puid, int mask,
                                                           Map<String, String> extra) {
        // The extras go in first, so the four fixed keys overwrite any of the same name: extra
        // {"mask":"3"} with mask 7 sends mask=7. A null bbsid, group id or puid is sent as an
        // empty string.
        Map<String, String> query = new java.util.HashMap<>();
        if (extra != null) {
            query.putAll(extra);
        }
        query.put("circleId", groupId == null ? "" : groupId);
        query.put("bbsid", bbsid == null ? "" : bbsid);
        query.put("puid", puid == null ? "" : puid);
        query.put("mask", String.valueOf(mask));
        // The getCircleInfo path goes through the generic get(), so the answer is read by json()
        // as TData<Group>.
        return get("apis/circle/getCircleInfo", query, new TypeToken<TData<Group>>() {
        }.getType());
    }

    public LiveData<ApiResult<TData<Group>>> loadGroupByBbsid(String bbsid, int mask, Map<String, String> extra) {
        // Looks the group up by forum id only, with an empty group id and the current account's
        // puid.
        return loadGroupInfo(bbsid, "", com.elnoren.study.account.AccountManager.getInstance().getAccount().getPuid(), mask, extra);
    }

    /** A GET of a path of the group server, read from JSON as type. */
    public <T> LiveData<ApiResult<T>> get(String path, Map<String, String> query, Type type) {
        // For any endpoint of the group server that has no wrapper of its own; the path is
        // relative to GROUP_HOST.
        return json(api().get(path, query), type);
    }

    /** A form POST to a path of the group server, read from JSON as type. */
    public <T> LiveData<ApiResult<T>> post(String path, Map<String, String> fields, Type type) {
        return json(api().post(path, fields), type);
    }

    /** The answer read from JSON as type. */
    private static <T> LiveData<ApiResult<T>> json(Call<String> call, final Type type) {
        final MutableLiveData<ApiResult<T>> liveData = new MutableLiveData<>();
        // Set synchronously before the request, so an observer attaching right away sees loading
        // first. setValue needs the main thread, so these methods must be called on it.
        liveData.setValue(ApiResult.<T>loading());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                T data = null;
                try {
                    // An absent body, as Retrofit gives for an unsuccessful HTTP status, leaves
                    // data null. So does a body Gson cannot read as type; its exception is
                    // dropped.
                    data = response.body() == null ? null : GsonProvider.getGson().<T>fromJson(response.body(), type);
                } catch (RuntimeException e) {
                    // not the JSON asked for
                }
                // A null data means error, with the HTTP status in its message: a 404 gives "HTTP
                // 404", and a 200 whose body Gson cannot read gives "HTTP 200".
                liveData.setValue(data == null
                        ? ApiResult.<T>error(new IllegalStateException("HTTP " + response.code()))
                        : ApiResult.success(data));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached when no HTTP answer came, for example on a network error or a cancelled
                // call.
                liveData.setValue(ApiResult.<T>error(t));
            }
        });
        return liveData;
    }

    /** The answer as a {@link Result}: its status and message, and its data object as type when given. */
    @SuppressWarnings("unchecked")
    private static <T> LiveData<ApiResult<T>> result(Call<String> call, final Class<?> type) {
        final MutableLiveData<ApiResult<T>> liveData = new MutableLiveData<>();
        // As in json(), loading is set before the call is enqueued.
        liveData.setValue(ApiResult.<T>loading());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Result result = new Result();
                String body = response.body();
                // An unsuccessful HTTP status has no body, so the error body is read instead and
                // the server's error answer still gets parsed.
                if (body == null && response.errorBody() != null) {
                    try {
                        body = response.errorBody().string();
                    } catch (java.io.IOException e) {
                        // If even that cannot be read, the Result gets null raw data and is parsed
                        // from that.
                        body = null;
                    }
                }
                result.setRawData(body);
                if (type != null) {
                    DataParser.parseObject(null, result, type);
                } else {
                    DataParser.parseResultStatus(null, result);
                }
                // Always success, even for an HTTP error or an unreadable body: the outcome lives
                // in the Result's status, which callers must check. The unchecked cast holds
                // because every method that uses result() declares T as Result or Result<Group>.
                liveData.setValue(ApiResult.success((T) result));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a request that brought no answer reaches the error state here.
                liveData.setValue(ApiResult.<T>error(t));
            }
        });
        return liveData;
    }
}
