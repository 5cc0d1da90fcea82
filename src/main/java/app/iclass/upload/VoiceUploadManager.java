/*
 * Queues per-course recording event logs in a local database, keyed by the account's puid and a
 * course unique id, and later sends them to a log endpoint, uploading the recording file to cloud
 * storage first when the log lacks its object id. The background path runs uploadPendingVoices,
 * then uploadNext, then either postVoiceLog or uploadVoiceFile, uploadFile and onFileUploaded, and
 * finally handleUploadStatus, which deletes the rows and moves on to the next id in the same list.
 * Each log row holds JSON with an int "type" and, for some types, a "data" field that is itself a
 * JSON string. The interactive paths submitFile and submitResource send the stored rows, then save
 * the returned course to the cloud disk, a remote course or a collection, and offer a retry dialog
 * on a non-200 reply. The shared saving flag blocks a second interactive submit until a reply, a
 * failure or clearPending resets it.
 */
package app.iclass.upload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.fanya.model.IClassOption;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.mobile.resource.ResMicroCourse;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import lib.app.core.net.HttpClient;
import app.main.common.network.converter.ResponseConverter;
import app.main.common.util.FeatureChecker;
import lib.util.helper.ToastHelper;
import app.main.mobile.resource.CollectionHelper;
import app.main.mobile.resource.ResourceCatalog;
import app.main.mobile.resource.db.DbManager;
import app.main.mobile.cloud.upload.UploadListener;
import app.main.mobile.cloud.upload.CloudUploader;
import app.main.mobile.cloud.api.CloudApi;
import app.main.mobile.cloud.api.CloudInterceptor;
import app.course.api.CourseApi;
import app.main.base.util.ClientInfo;
import app.main.config.url.ApiUrls;
import app.core.widget.dialog.AlertDialogBuilder;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.common.json.GsonProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音文件上传管理
 */
@NBSInstrumented
public class VoiceUploadManager {

    /**
     * Created lazily by cacheLog, uploadPendingVoices, uploadNext and clearPending; submitResource
     * and submitFile read it without creating it, so one of those must have run first.
     */
    public DbManager cacheDb; // 数据库管理
    /**
     * The no-argument constructor binds to the looper of the thread that builds the singleton; the
     * retry dialogs are posted through it, so they are shown on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Rows written by cacheLog are filed under this value; when it is null or empty, cacheLog
     * stores nothing.
     */
    public String uniqueId; // 速课唯一id
    /**
     * Set by submitResource and submitFile to refuse a second submit while one is in flight;
     * cleared by clearPending, by the failure branches of those submits, and by handleUploadStatus
     * when the parsed status is not 1.
     */
    public boolean saving = false;// 是否正在保存中

    public static final String voicePath = "/voice/";

    /**
     * Double-checked lazy creation: the unlocked check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static VoiceUploadManager getInstance() {
        if (instance == null) {
            synchronized (VoiceUploadManager.class) {
                if (instance == null) {
                    instance = new VoiceUploadManager();
                }
            }
        }
        return instance;
    }

    public static VoiceUploadManager instance;

    /**
     * Each call inserts one new row, so calling it twice with the same text stores two rows, each
     * with its own insert time.
     */
    public void cacheLog(Context context, String logdata) {
        // 数据库对象
        if (cacheDb == null) {
            cacheDb = new DbManager(context);
        }
        // Checked after the database is created, so an early return still leaves cacheDb ready for
        // later calls.
        if (StringUtils2.isEmpty(uniqueId)) {
            return;
        }

        IClassOption option = new IClassOption();
        option.setUserId(AccountManager.getInstance().getAccount().getPuid());
        option.setUniqueId(uniqueId);
        option.setInsertTime(System.currentTimeMillis());
        option.setLogData(logdata);
        cacheDb.insert(option);
    }

    /**
     * Falls back to the account name only when puid is empty, so files normally land in a folder
     * named by puid; for example, puid "123" and audioName "a.amr" give <storage
     * root>/Android/data/<package>/123/voice/a.amr.
     */
    private String getVoicePath(Context context, String audioName) {
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String username = "";
        if (TextUtils.isEmpty(puid)) {
            username = AccountManager.getInstance().getAccount().getName();
        }
        File dir = getVoiceDir(TextUtils.isEmpty(puid) ? username : puid, context);
        // The returned path does not depend on mkdirs succeeding; if the folder is still absent,
        // the isFile check in uploadFile fails and the id's rows are cleared.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir + "/" + audioName;
    }

    /**
     * 上传缓存中的录音
     */
    public void uploadPendingVoices(Context context) {
        // Switching to the application context means the database and the long-running upload
        // callbacks hold that context rather than the caller's Activity.
        context = context.getApplicationContext();

        // 数据库对象
        if (cacheDb == null) {
            cacheDb = new DbManager(context);
        }
        // Only the first id is processed here; handleUploadStatus removes each finished id from
        // this same list and calls uploadNext again, so the ids are sent one at a time and the
        // chain stops at the first id that does not come back with status 1.
        List<String> uniqueIds = cacheDb.getUniqueIds();
        if (!uniqueIds.isEmpty()) {
            // 上传这个录音
            uploadNext(context, uniqueIds);
        }
    }

    public static File getStorageRoot(Context context) {
        // Uses the external storage root when it exists; otherwise it uses the app's private files
        // folder.
        File root = Environment.getExternalStorageDirectory();
        if (!root.exists()) {
            root = context.getFilesDir();
        }
        return root;
    }

    public static File getVoiceDir(String username, Context context) {
        // File normalises the leading and trailing slashes in the child string, which is why
        // getVoicePath appends its own "/" before the file name.
        return new File(getStorageRoot(context), "/Android/data/" + context.getPackageName() + "/" + username + "/voice/");
    }

    private void uploadNext(Context context, List<String> uniqueIds) {// 数据库对象
        if (cacheDb == null) {
            cacheDb = new DbManager(context);
        }
        // Precondition: the list is non-empty; uploadPendingVoices and handleUploadStatus check
        // this before calling.
        String uniqueId = uniqueIds.get(0);
        // 查看数据库缓存的数据
        List<IClassOption> optioins;
        try {
            // Rows come back in the order DbManager returns them; the code reads the last row as
            // the latest step and the row at index 1 as the one holding the recording's logType.
            optioins = cacheDb.query(AccountManager.getInstance().getAccount().getPuid(), uniqueId);
            if (!FeatureChecker.isEmpty(optioins)) {
                // 检查最后一次操作是什么
                IClassOption option = optioins.get(optioins.size() - 1);
                if (option == null) {
                    return;
                }
                String logData = option.getLogData();
                JSONObject jsonObject = new JSONObject(logData);
                // Example dispatch: a last row of {"type":200} means the log is complete and is
                // sent as is. A last row of type 1 or 2 means it stopped partway. Any other type,
                // including a missing type read as 0, discards the id's rows.
                int type = jsonObject.optInt("type");
                switch (type) {
                    case 200:
                        postVoiceLog(context, uniqueIds, uniqueId, optioins);
                        break;
                    case 1:
                    case 2: // 录音
                        // The second row's "data" is a JSON string, so it is parsed twice: once
                        // for the outer row and once for its inner object. In that inner object,
                        // logType 0 marks a file already uploaded, as written by buildFileJson.
                        IClassOption secondOption = optioins.get(1);
                        if (secondOption == null) {
                            return;
                        }
                        logData = secondOption.getLogData();
                        jsonObject = new JSONObject(logData);
                        logData = jsonObject.optString("data");
                        jsonObject = new JSONObject(logData);
                        int logType = jsonObject.optInt("logType");
                        switch (logType) {
                            case 0:
                                // The closing type-200 row is added only to this in-memory list,
                                // not to the database, so the stored rows stay as they were until
                                // handleUploadStatus clears them.
                                optioins.add(buildOption(uniqueId, buildTypeJson()));
                                postVoiceLog(context, uniqueIds, uniqueId, optioins);
                                break;
                            default:
                                uploadVoiceFile(context, uniqueId, uniqueIds, optioins);
                                break;
                        }
                        break;
                    default:
                        // clearPending deletes this id's rows, but the id is not removed from the
                        // list and uploadNext is not called again, so any later ids wait for the
                        // next uploadPendingVoices.
                        clearPending(context, uniqueId);
                        break;
                }
            }
        } catch (Exception e) {
            // Any parse or database failure is printed and the rows stay in the database, so the
            // id is tried again on the next uploadPendingVoices call.
            e.printStackTrace();
        }
    }

    /**
     * Runnable that shows the save-failure dialog for submitFile; it keeps the Activity, id and
     * cloud folder item so the retry can repeat the same call.
     */
    private class SaveFailDialog implements Runnable {
        private Activity activity;
        private String uniqueId;
        private CloudDiskFile1 item;

        public SaveFailDialog(Activity activity, String uniqueId, CloudDiskFile1 item) {
            this.activity = activity;
            this.uniqueId = uniqueId;
            this.item = item;
        }

        @Override
        public void run() {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setMessage(R.string.iclass_save_fail);
            builder.setPositiveButton(R.string.iclass_retry, new SaveRetryListener(this));
            builder.setNegativeButton(activity.getResources().getString(R.string.public_cancel), new SaveCancelListener(this));
            // Back presses and outside taps do not close the dialog, so the user must pick retry
            // or cancel.
            builder.setCancelable(false);
            builder.show();
        }

        private class SaveCancelListener implements DialogInterface.OnClickListener {
            private SaveFailDialog dialog;

            public SaveCancelListener(SaveFailDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog; the rows for the id stay in the database, because
                // handleSaveStatus does not clear them on this path.
                dialogInterface.dismiss();
            }
        }

        private class SaveRetryListener implements DialogInterface.OnClickListener {
            private SaveFailDialog dialog;

            public SaveRetryListener(SaveFailDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Retrying reruns submitFile with the same arguments; saving was reset before the
                // dialog was posted, so the guard lets the retry through.
                submitFile(dialog.activity, dialog.uniqueId, dialog.item);
            }
        }
    }

    private void showSaveFailDialog(Activity activity, String uniqueId, CloudDiskFile1 item) {
        // A finished Activity cannot host a dialog, so the failure is dropped and the rows stay
        // stored.
        if (ActivityUtils.isFinished(activity)) {
            return;
        }
        // Posted through handler rather than shown directly, so the dialog is built on the
        // handler's thread whatever thread delivered the network reply.
        handler.post(new SaveFailDialog(activity, uniqueId, item));
    }

    /**
     * 将课程保存到云盘
     */
    private void submitCourse(final Activity activity, ResMicroCourse mData, final String message, final boolean showToast, CloudDiskFile1 item) {
        // The converter reads the whole body as text and maps it with Gson to CloudBaseResponse,
        // with CloudInterceptor applied to the request. The request sends the user's puid, the
        // course url and title, the constant "6", and the resid and puid of the chosen cloud
        // folder item.
        HttpClient.builder().interceptors(new Interceptor[]{new CloudInterceptor()}).converter(new ResponseConverter<CloudBaseResponse>() {
            @Override
            public CloudBaseResponse convert(ResponseBody responseBody) throws IOException {
                return GsonProvider.getGson().fromJson(responseBody.string(), CloudBaseResponse.class);
            }
        }).baseUrl("https://files.example/").create(CloudApi.class)
                .saveFile(AccountManager.getInstance().getAccount().getPuid(), mData.getUrl(), mData.getTitle(), "6", item.getResid(), item.getPuid())
                .enqueue(new retrofit2.Callback<CloudBaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CloudBaseResponse> call, retrofit2.Response<CloudBaseResponse> response) {
                // The reply's message is shown whether the result flag is true or false; a non-2xx
                // reply, an empty body or a network failure shows nothing.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getResult()) {
                        ToastUtils.showText(activity, response.body().getMsg());
                    } else {
                        ToastUtils.showText(activity, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CloudBaseResponse> call, Throwable throwable) {

            }
        });

    }


    /**
     * 构建资源信息
     */
    private String buildSelectInfo(ResMicroCourse mData) {
        // Returns the empty string if anything below throws, so saveCourseRemote then sends an
        // empty selectInfo.
        String selectInfo = "";

        try {
            Resource resource = new Resource();
            resource.setCataid("100000026");
            String cataname = ResourceCatalog.CATA_NAMES.get("100000026");
            resource.setCataName(cataname);
            resource.setKey(mData.getUuid());
            resource.setContent(GsonProvider.getGson().toJson(mData));

            List<Resource> resources = new ArrayList<>();
            resources.clear();
            resources.add(resource);

            // The course is serialised into the resource content, and then the list holding it is
            // serialised and stored as a string value, so selectInfo carries JSON text inside
            // JSON, as in {"selectInfo":"[{...}]"}.
            String tempData = GsonProvider.getGson().toJson(resources);
            JSONObject tempObject = new JSONObject();
            tempObject.put("selectInfo", tempData);

            selectInfo = NBSJSONObjectInstrumentation.toString(tempObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectInfo;
    }

    /**
     * 构建日志数据
     *
     * @param uniqueId 速课唯一id
     * @param logdata  日志信息
     */
    private IClassOption buildOption(String uniqueId, String logdata) {
        // Same row shape as cacheLog writes, but returned instead of inserted, so callers can
        // append steps to an in-memory list without touching the database.
        IClassOption option = new IClassOption();
        option.setUserId(AccountManager.getInstance().getAccount().getPuid());
        option.setUniqueId(uniqueId);
        option.setInsertTime(System.currentTimeMillis());
        option.setLogData(logdata);
        return option;
    }

    /**
     * Builds the type-100 row: "42" gives {"type":100,"data":"42"}, and a blank id gives
     * {"type":100}. handleSaveStatus and handleCourseStatus expect the first stored row to be of
     * type 100.
     */
    public static String buildDataJson(String courseid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 100);
            if (!FeatureChecker.isBlank(courseid)) {
                jsonObject.put("data", courseid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void postVoiceLog(final Context context, final List<String> uniqueIds, final String uniqueId, final List<IClassOption> items) throws JSONException {
        // Each row is sent as its stored JSON object plus a "timestamp" key holding its insert
        // time; for example, {"type":200} inserted at 1000 becomes {"type":200,"timestamp":1000}.
        // The array keeps the list order.
        JSONArray jArray = new JSONArray();
        if (items != null && !items.isEmpty()) {
            for (IClassOption option : items) {
                JSONObject object = new JSONObject(option.getLogData());
                object.put("timestamp", option.getInsertTime());
                jArray.put(object);
            }
        }
        String logJson = NBSJSONArrayInstrumentation.toString(jArray);
        // The call passes the puid, the client id, the fixed 2 and "速课"; a network failure is
        // ignored, leaving the rows stored for a later uploadPendingVoices.
        HttpClient.create("https://applog.example/", true).create(CourseApi.class)
                .submitLog(AccountManager.getInstance().getAccount().getPuid(), ClientInfo.getClientId(), 2, "速课", logJson)
                .enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                // Only a 2xx reply reaches handleUploadStatus; any other code is ignored as well,
                // so those rows also remain.
                if (response.isSuccessful()) {
                    handleUploadStatus(context, response.code(), response.body(), uniqueIds, items, uniqueId);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Produces {"type":200}, the marker that uploadNext treats as a complete log ready to send.
     */
    public static String buildTypeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void uploadVoiceFile(final Context context, final String uniqueId, final List<String> uniqueIds, final List<IClassOption> items) throws JSONException {
        if (FeatureChecker.isEmpty(items)) {
            return;
        }
        // 查询录音文件名称
        String audioName = "";
        // Only the first row whose type is 2 is read for audioName; the break skips any later
        // type-2 rows, such as an uploaded-file row.
        for (IClassOption option : items) {
            JSONObject object = new JSONObject(option.getLogData());
            int logType = object.optInt("type");
            String logData;
            if (logType == 2) {
                logData = object.optString("data");
                object = new JSONObject(logData);
                audioName = object.optString("audioName");
                break;
            }
        }
        // A blank name means no recording row was found, and the method returns with the rows
        // still stored.
        if (!FeatureChecker.isBlank(audioName)) {
            String filePath = getVoicePath(context, audioName);
            if (!StringUtils2.isEmpty(filePath)) {
                uploadFile(context, new File(filePath), uniqueIds, uniqueId, items);
            }
        }
    }

    private void uploadFile(final Context context, File file, final List<String> uniqueIds, final String uniqueId, final List<IClassOption> items) {
        // A missing file cannot be uploaded, so the id's rows are deleted and will not be offered
        // again.
        if (file != null && file.isFile()) {
            CloudUploader.getInstance().upload(file, new UploadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress, int fileIndex) {

                }

                @Override
                public void onComplete(Result result) {
                    // The callback carries the shared id list forward, so a finished upload
                    // continues the chain through postVoiceLog and handleUploadStatus.
                    onFileUploaded(context, items, uniqueId, uniqueIds, result);
                }
            });
        } else {
            clearPending(context, uniqueId);
        }
    }

    private void onFileUploaded(Context context, List<IClassOption> items, String uniqueId, List<String> uniqueIds, Result result) {
        try {

            CloudDiskFile1 item = (CloudDiskFile1) result.getData();
            // Without an object id there is nothing to log: the method returns, the rows stay
            // stored, and the chain of remaining ids stops.
            if (item == null || FeatureChecker.isEmptyString(item.getObjectId())) {
                return;
            }
            // The file row and then the type-200 marker are appended only to the in-memory list,
            // so the sent log ends with the uploaded object id followed by the close marker.
            items.add(buildOption(uniqueId, buildFileJson(item)));
            items.add(buildOption(uniqueId, buildTypeJson()));
            postVoiceLog(context, uniqueIds, uniqueId, items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: object id "abc" gives
     * {"type":2,"data":"{\"logType\":0,\"fileType\":1,\"objectId\":\"abc\"}"}. The inner object is
     * stored as a string, which is why uploadNext parses "data" a second time.
     */
    private String buildFileJson(CloudDiskFile1 result) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 文件类型
            jsonObject.put("type", 2);
            // 文件上传成功
            JSONObject dObject = new JSONObject();
            dObject.put("logType", 0);
            dObject.put("fileType", 1);
            dObject.put("objectId", result.getObjectId());
            jsonObject.put("data", dObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void handleUploadStatus(Context context, int statusCode, String response, List<String> uniqueIds, List<IClassOption> items, String uniqueId) {
        try {
            // Only exactly 200 goes down this branch, but every branch here deletes the rows,
            // including other 2xx codes and exceptions; only a parsed status of 1 with data moves
            // on to the next id.
            if (statusCode == 200) {
                clearPending(context, uniqueId);
                Result result = new Result<>();
                result.setRawData(response);
                DataParser.parseObject(context, result, ResMicroCourse.class);
                // A parsed status other than 1 stops the chain and resets saving; the rows were
                // already cleared above.
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {

                        // 上传下一个录音
                        uniqueIds.remove(uniqueId);
                        // The finished id was just removed from the list passed in from
                        // uploadPendingVoices, so the next uploadNext call finds the following id
                        // at index 0.
                        if (!uniqueIds.isEmpty()) {
                            // 上传这个录音
                            uploadNext(context, uniqueIds);
                        }
                    }
                } else {
                    saving = false;
                }
            } else {
                clearPending(context, uniqueId);
            }

        } catch (Exception e) {
            // A reply that cannot be parsed also deletes the rows, so it is not tried again.
            e.printStackTrace();
            clearPending(context, uniqueId);
        }
    }

    /**
     * Sends all stored rows for uniqueId and hands the reply to handleCourseStatus; mode 1 then
     * adds the returned course to the collection folder given by resource, and any other mode
     * saves it to the course courseId.
     */
    public void submitResource(final int mode, final Activity activity, final String uniqueId, final String courseId, final Resource resource) {
        if (saving) {
            return;
        }
        saving = true;
        try {
            // cacheDb must already exist here; see the field for which methods create it.
            final List<IClassOption> optioins = cacheDb.query(AccountManager.getInstance().getAccount().getPuid(), uniqueId);
            JSONArray jArray = new JSONArray();
            if (optioins != null && !optioins.isEmpty()) {
                for (IClassOption option : optioins) {
                    JSONObject object = new JSONObject(option.getLogData());
                    object.put("timestamp", option.getInsertTime());
                    jArray.put(object);
                }
            }
            String logJson = NBSJSONArrayInstrumentation.toString(jArray);
            HttpClient.create("https://applog.example/", true).create(CourseApi.class)
                    .submitLog(AccountManager.getInstance().getAccount().getPuid(), ClientInfo.getClientId(), 2, "速课", logJson)
                    .enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    // saving is reset before handling, so the retry dialog from handleCourseStatus
                    // can call submitResource again.
                    saving = false;
                    if (response.isSuccessful()) {
                        handleCourseStatus(activity, response.code(), response.body(), optioins, courseId, uniqueId, mode, resource);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    saving = false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all stored rows for uniqueId; handleSaveStatus then saves the returned course into the
     * cloud disk folder item.
     */
    public void submitFile(final Activity activity, final String uniqueId, final CloudDiskFile1 item) {
        if (saving) {
            return;
        }
        saving = true;
        try {
            final List<IClassOption> optioins = cacheDb.query(AccountManager.getInstance().getAccount().getPuid(), uniqueId);
            JSONArray jArray = new JSONArray();
            if (optioins != null && !optioins.isEmpty()) {
                for (IClassOption option : optioins) {
                    JSONObject object = new JSONObject(option.getLogData());
                    object.put("timestamp", option.getInsertTime());
                    jArray.put(object);
                }
            }
            String logJson = NBSJSONArrayInstrumentation.toString(jArray);
            HttpClient.create("https://applog.example/", true).create(CourseApi.class)
                    .submitLog(AccountManager.getInstance().getAccount().getPuid(), ClientInfo.getClientId(), 2, "速课", logJson)
                    .enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    // Unlike submitResource, saving stays set on a 2xx reply; handleSaveStatus
                    // clears it through clearPending or on its non-200 branch.
                    if (response.isSuccessful()) {
                        handleSaveStatus(activity, response.code(), response.body(), optioins, uniqueId, item);
                    } else {
                        saving = false;
                        ToastUtils.showText(activity, "网络异常");

                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    saving = false;
                    ToastUtils.showText(activity, t.getMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSaveStatus(Activity activity, int statusCode, String response, List<IClassOption> items, String uniqueId, CloudDiskFile1 item) {
        try {
            if (statusCode == 200) {
                clearPending(activity, uniqueId);
                Result result = new Result<>();
                result.setRawData(response);
                DataParser.parseObject(activity, result, ResMicroCourse.class);
                // The first queried row is expected to be the type-100 row; items was read before
                // clearPending, so it is still usable after the rows are deleted.
                JSONObject jsonObject = new JSONObject(items.get(0).getLogData());
                int type = jsonObject.optInt("type", -1);
                if (type == 100) {
                    // courseId starts as null, so it is read from the nested "data" object every
                    // time.
                    String courseId = null;
                    if (StringUtils2.isEmpty(courseId)) {
                        String logData = jsonObject.optString("data");
                        jsonObject = new JSONObject(logData);
                        courseId = jsonObject.optString("courseId");
                    }
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            ResMicroCourse mData = (ResMicroCourse) result.getData();
                            if (StringUtils2.isEmpty(result.getMessage())) {
                                result.setMessage("保存成功");
                            }
                            // The remote course save runs with an empty message and showMsg false,
                            // so only the cloud disk save below shows a toast; that save runs
                            // whether or not a course id was found.
                            if (!FeatureChecker.isBlank(courseId)) {
                                // 保存课程到速课
                                saveCourseRemote(activity, mData, courseId, "", false);
                            }
                            saveCourseFile(activity, mData, result.getMessage(), true, item);
                        }
                    } else {
                        ToastUtils.showText(activity, result.getMessage());
                    }
                } else {
                    // When the first row is not type 100, the rows are deleted again and nothing
                    // is saved.
                    clearPending(activity, uniqueId);
                }
            } else {
                saving = false;
                // The rows are not deleted on this branch, so a retry resends the same log.
                showSaveFailDialog(activity, uniqueId, item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCourseStatus(Activity activity, int statusCode, String response, List<IClassOption> items, String courseId, String uniqueId, int mode, Resource resource) {
        try {
            if (statusCode == 200) {
                clearPending(activity, uniqueId);
                Result result = new Result<>();
                result.setRawData(response);
                DataParser.parseObject(activity, result, ResMicroCourse.class);
                JSONObject jsonObject = new JSONObject(items.get(0).getLogData());
                int type = jsonObject.optInt("type", -1);
                if (type == 100) {
                    // The caller's courseId takes precedence; the id in the first row's data is
                    // used only when the caller passed none.
                    if (StringUtils2.isEmpty(courseId)) {
                        String logData = jsonObject.optString("data");
                        jsonObject = new JSONObject(logData);
                        courseId = jsonObject.optString("courseId");
                    }
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            ResMicroCourse mData = (ResMicroCourse) result.getData();
                            // The toast flag is fixed to true here, so saveCourseByMode reports
                            // the outcome to the user.
                            saveCourseByMode(activity, mData, courseId, result.getMessage(), true, mode, resource);
                        }
                    } else {
                        ToastUtils.showText(activity, result.getMessage());
                    }
                } else {
                    clearPending(activity, uniqueId);
                }
            } else {
                // On a non-200 response the rows are kept. The retry resubmits with the mode that
                // was first used.
                retrySaveCourse(activity, mode, courseId, uniqueId, resource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重试保存
     */
    private void retrySaveCourse(Activity activity, int mode, String courseId, String uniqueId, Resource resource) {
        // Without a live Activity the dialog is skipped, and the stored rows wait for a later
        // submit.
        if (ActivityUtils.isFinished(activity)) {
            return;
        }
        ResourceSaveFailDialog dialog = new ResourceSaveFailDialog(activity, uniqueId, courseId, resource);
        // mode is not a constructor argument, so it must be set after construction and before
        // posting; otherwise the retry would use 0 and save to a course instead of a collection.
        dialog.mode = mode;
        handler.post(dialog);
    }

    /**
     * Runnable for the resource save-failure dialog; its fields carry everything submitResource
     * needs to repeat the same request.
     */
    private class ResourceSaveFailDialog implements Runnable {
        private Activity activity;
        private String uniqueId;
        private Resource resource;
        private String courseId;
        private int mode;

        public ResourceSaveFailDialog(Activity activity, String uniqueId, String courseId, Resource resource) {
            this.activity = activity;
            this.uniqueId = uniqueId;
            this.resource = resource;
            this.courseId = courseId;
        }

        @Override
        public void run() {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setMessage(R.string.iclass_save_fail);
            builder.setPositiveButton(R.string.iclass_retry, new ResourceRetryListener(this));
            builder.setNegativeButton(activity.getResources().getString(R.string.public_cancel), new ResourceCancelListener(this));
            builder.setCancelable(false);
            builder.show();
        }

        private class ResourceCancelListener implements DialogInterface.OnClickListener {
            private ResourceSaveFailDialog dialog;

            public ResourceCancelListener(ResourceSaveFailDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }

        private class ResourceRetryListener implements DialogInterface.OnClickListener {
            private ResourceSaveFailDialog dialog;

            public ResourceRetryListener(ResourceSaveFailDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // saving was reset in the onResponse of submitResource, so this call is not
                // blocked by the guard.
                submitResource(dialog.mode, dialog.activity, dialog.uniqueId, dialog.courseId, dialog.resource);
            }
        }
    }

    /**
     * 保存课程
     */
    private void saveCourseFile(Activity activity, ResMicroCourse mData, String message, boolean showMsg, CloudDiskFile1 item) {
        // Saves the course into the cloud disk folder named by item through submitCourse.
        submitCourse(activity, mData, message, showMsg, item);
    }

    /**
     * 保存课程
     *
     * @param showMsg  是否显示提示
     */
    private void saveCourseByMode(Context context, ResMicroCourse mData, String courseid, String message, boolean showMsg, int mode, Resource resource) {
        // An empty course id stops both branches, including mode 1, which does not pass the id on.
        if (StringUtils2.isEmpty(courseid)) {
            return;
        }
        // 收藏
        if (mode == 1) {
            // 添加到我的资源-》收藏
            addToCollection(context, mData, showMsg, resource);
        } else {
            // 保存课程到速课
            saveCourseRemote(context, mData, courseid, message, showMsg);
        }
    }

    /**
     * 添加到我的资源-》收藏
     *
     * @param mData    课程信息
     * @param showMsg  是否显示提示
     * @param resource 收藏文件夹
     */
    private void addToCollection(final Context context, ResMicroCourse mData, final boolean showMsg, Resource resource) {
        // The collection entry is built from the course as a resource in catalog 100000026;
        // resource names the target folder.
        Resource tempResource = buildResource(mData);
        CollectionHelper.addResource(context, resource, tempResource, new CollectionHelper.CollectCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void messageCallback(Result result) {

                // The toast is shown whatever the result holds, provided showMsg is set.
                if (showMsg) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.subscribe_to_my_collection));
                }
            }
        });
    }

    /**
     * 保存课程
     *
     * @param showMsg    是否显示提示
     */
    private void saveCourseRemote(final Context context, ResMicroCourse mData, String courseId, final String message, final boolean showMsg) {
        try {
            // Sends the selectInfo string from buildSelectInfo with the course id, the constant
            // "0" and true; a network failure is ignored.
            HttpClient.create(ApiUrls.ICLASS_URL, true).create(CourseApi.class)
                    .saveCourse(courseId, "0", buildSelectInfo(mData), true)
                    .enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    try {
                        if (showMsg && response.isSuccessful()) {
                            // The body is parsed as JSON, and its boolean "status" picks the
                            // toast: true shows the fixed success text, while false or a missing
                            // key shows the caller's message.
                            JSONObject jsonObject = new JSONObject(response.body());
                            boolean status = jsonObject.optBoolean("status");
                            if (status) {
                                ToastUtils.showToast(context, context.getResources().getString(R.string.save_su_ke_tips));
                            } else {
                                ToastUtils.showToast(context, message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建收藏资源信息
     */
    private Resource buildResource(ResMicroCourse mData) {
        // Sets the same resource fields as buildSelectInfo, but returns the object instead of
        // serialising it.
        Resource resource = new Resource();
        resource.setCataid("100000026");
        String cataname = ResourceCatalog.CATA_NAMES.get("100000026");
        resource.setCataName(cataname);
        resource.setKey(mData.getUuid());
        resource.setContent(GsonProvider.getGson().toJson(mData));
        return resource;
    }

    /**
     * 清除缓存数据
     */
    public void clearPending(Context context, String uniqueId) {
        // saving is cleared before the database work, so even a failed delete leaves the manager
        // able to submit again.
        saving = false;
        if (cacheDb == null) {
            cacheDb = new DbManager(context.getApplicationContext());
        }

        try {
            // Deletes only the rows for the current account's puid and this id.
            cacheDb.delete(AccountManager.getInstance().getAccount().getPuid(), uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Uploads the local recording, then records its object id and a closing marker through
     * cacheLog before calling submitFile. cacheLog files rows under the uniqueId field, while
     * submitFile reads rows for the uniqueId argument, so the two must be equal for the new rows
     * to be sent.
     */
    public void uploadVoice(final Activity activity, final String uniqueId, final CloudDiskFile1 item, AttVoice attVoice) {
        String filePath = attVoice.getLocal_Path();
        if (StringUtils2.isEmpty(filePath)) {
            ToastHelper.showText(activity, "录音文件不存在");
            return;
        }
        File file = new File(filePath);
        // A path that is not an existing regular file shows the same not-found toast as an empty
        // path.
        if (file.isFile()) {
            // 上传
            CloudUploader.getInstance().upload(file, new UploadListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress, int fileIndex) {

                }

                @Override
                public void onComplete(Result result) {
                    try {
                        CloudDiskFile1 data = (CloudDiskFile1) result.getData();
                        if (data == null || FeatureChecker.isEmptyString(data.getObjectId())) {
                            ToastHelper.showText(activity, "录音文件上传失败");
                            return;
                        }

                        // These rows are written to the database rather than to a list, so they
                        // stay if submitFile fails, and uploadPendingVoices can send them later
                        // because the last row is type 200.
                        getInstance().cacheLog(activity, buildFileJson(data));
                        getInstance().cacheLog(activity, buildTypeJson());
                        // 保存
                        submitFile(activity, uniqueId, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastHelper.showText(activity, "录音文件不存在");
        }
    }
}
