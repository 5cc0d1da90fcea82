/*
 * Reaches the cloud disk's folder calls through one shared instance: each call builds a fresh
 * CloudDiskApi client whose requests carry the user headers set by CloudHeaderInterceptor, and
 * whose response bodies are read as JSON into that call's response type. getFolderShare asks for a
 * folder's share by the folder's own puid and resid. zipFolder asks the service to unzip a file,
 * turning the personal flag into the 1 or 0 field the service takes.
 */
package shared.app.mobile.cloud.repository;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudFolderShareResponse;
import com.elnoren.mobile.clouddisk.bean.CloudZipResponse;
import com.gartetor.common.JsonUtil;

import java.io.IOException;

import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.arch.result.ApiResult;
import okhttp3.Interceptor;
import okhttp3.ResponseBody;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;

/** Cloud folders: a folder's share, and unpacking a zip file into a folder. */
public class FolderRepository {
    private static final FolderRepository INSTANCE = new FolderRepository();

    public static FolderRepository getInstance() {
        return INSTANCE;
    }

    /**
     * A new client is built on every call, not cached; type is the class the parser turns the
     * body's JSON into, so it must match the response type of the CloudDiskApi method then called,
     * e.g. CloudZipResponse for unzip.
     */
    private static <T> CloudDiskApi api(final Class<T> type) {
        return ApiClient.newBuilder().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<T>() {
                    @Override
                    public T parse(ResponseBody responseBody) throws IOException {
                        // The whole body is read as one string before parsing; an IOException
                        // while reading is thrown on out of parse.
                        return JsonUtil.fromJson(responseBody.string(), type);
                    }
                }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class);
    }

    public LiveData<ApiResult<CloudFolderShareResponse>> getFolderShare(CloudDiskFile1 folder) {
        // folder must not be null; the folder's own puid is sent as puid, not the signed-in
        // user's.
        return api(CloudFolderShareResponse.class).getFolderShare(folder.getPuid(), folder.getResid());
    }

    /** Unzips the file resid (of ownerPuid, in cloud cfid) as the user puid: code 1 while working, 2 with the folder. */
    public LiveData<ApiResult<CloudZipResponse>> zipFolder(String resid, String puid, String ownerPuid, String cfid, boolean personal) {
        // personal true sends 1 and false sends 0.
        return api(CloudZipResponse.class).unzip(resid, puid, ownerPuid, cfid, personal ? 1 : 0);
    }
}
