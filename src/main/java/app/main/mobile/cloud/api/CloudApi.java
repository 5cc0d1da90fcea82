package app.main.mobile.cloud.api;

import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The cloud disk's saving of a file by its url into a folder.
 */
public interface CloudApi {
    /**
     * A form-encoded POST. puid travels in the body, so CloudInterceptor, which checks only the
     * query, still adds its own.
     */
    @FormUrlEncoded
    @POST("pan/file/saveUrl")
    Call<CloudBaseResponse> saveFile(@Field("puid") String puid, @Field("url") String url, @Field("name") String name,
                                     @Field("type") String type, @Field("parentId") String parentId, @Field("owner") String owner);
}
