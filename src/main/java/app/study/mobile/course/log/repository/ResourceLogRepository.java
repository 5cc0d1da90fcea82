/*
 * Stores the signed-in user's reading records in a local ResourceLogDatabase, one set per owner
 * uid. Each owner's rows are split by recommend_type: 0 marks the user's own records and 1 marks
 * recommendations kept from the server. Pins are held in the columns top_sign and top_order. Local
 * reads and writes run on the calling thread, and writes answer with a LiveData that already holds
 * the result. The two sync methods send pins and pin order through a Retrofit ResourceLogApi and
 * post their answer later. The singleton shares one lazily created database and one API client.
 */
package app.study.mobile.course.log.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import app.platform.mobile.study.home.homepage.event.RecordsRefreshEvent;
import lib.app.core.net.HttpClient;
import lib.common.arch.result.ApiResult;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.mobile.course.web.WebLauncher;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reading records of the signed-in user: kept on the device in {@link ResourceLogDatabase},
 * their pins and pin order also sent to the server. Local changes answer at once; the server's
 * answers arrive later.
 */
public class ResourceLogRepository {
    /**
     * Root address that api() builds the ResourceLogApi service on.
     */
    public static final String BASE_URL = "https://home.portal.example/";
    /** Cached recommendations older than this are not shown again. */
    public static final long RECOMMEND_KEEP_TIME = 30L * 24 * 60 * 60 * 1000;

    /**
     * Selection for one owner's own records; callers append more conditions and pass the owner as
     * the first argument.
     */
    private static final String OWNED = "owner = ? AND recommend_type = 0";

    /**
     * Created on first use by getInstance and never replaced.
     */
    private static ResourceLogRepository instance;

    /**
     * Reopened by database(Context) whenever a different application context is passed in.
     */
    public ResourceLogDatabase database;
    public Context databaseContext;
    public ResourceLogApi api;

    /**
     * Synchronized so two threads calling at the same time cannot create two repositories.
     */
    public static synchronized ResourceLogRepository getInstance() {
        if (instance == null) {
            instance = new ResourceLogRepository();
        }
        return instance;
    }

    /** The uid the records belong to; signed out, the records are kept under "". */
    public static String currentOwner() {
        Account account = AccountManager.getInstance().getAccount();
        // With no account or no uid, records are stored and queried under the empty owner.
        return account == null || account.getUid() == null ? "" : account.getUid();
    }

    /**
     * Only the application context is kept, so the database helper never holds on to an activity.
     * Synchronized like getInstance so that concurrent callers share one helper.
     */
    private synchronized ResourceLogDatabase database(Context context) {
        Context app = context.getApplicationContext();
        if (database == null || databaseContext != app) {
            database = new ResourceLogDatabase(app);
            databaseContext = app;
        }
        return database;
    }

    /**
     * Built once, on the first sync call.
     */
    private synchronized ResourceLogApi api() {
        if (api == null) {
            api = HttpClient.create(BASE_URL, true).create(ResourceLogApi.class);
        }
        return api;
    }

    /**
     * Wraps an already known result as LiveData. LiveData.setValue must run on the main thread, so
     * the local write methods that answer this way must be called there.
     */
    private static <T> LiveData<T> answer(T value) {
        MutableLiveData<T> data = new MutableLiveData<>();
        data.setValue(value);
        return data;
    }

    /** Records that the resource was opened now; the screens showing records are told. */
    public LiveData<Boolean> save(Context context, ResourceLog log) {
        // An owner that is already set is kept. Only a missing owner is filled with the current
        // uid.
        if (log.getOwner() == null) {
            log.setOwner(currentOwner());
        }
        // update_time is the sort key for recent records, so saving moves this record to the top
        // of the recent list.
        log.setUpdateTime(System.currentTimeMillis());
        // The database's save counts as failed when it returns -1.
        boolean saved = database(context).save(log) != -1;
        if (saved) {
            // Only a successful save tells the record screens to reload.
            EventBus.getDefault().post(new RecordsRefreshEvent(true));
        }
        return answer(saved);
    }

    /** The pinned records, in their pin order. */
    public List<ResourceLog> loadTopRecords(Context context, String owner) {
        // Ascending top_order gives the order the user arranged. For example, orders 0, 1 and 2
        // are listed first to last.
        return database(context).query(OWNED + " AND top_sign = 1", new String[]{owner}, "top_order ASC", null);
    }

    /** The unpinned records, latest first; limit 0 for all of them. */
    public List<ResourceLog> loadRecentRecords(Context context, String owner, int limit) {
        // A limit of 0 or below becomes null, which the query reads as no limit.
        return database(context).query(OWNED + " AND top_sign = 0", new String[]{owner}, "update_time DESC",
                limit > 0 ? String.valueOf(limit) : null);
    }

    /** The records of the given categories, pinned or not, latest first. */
    public List<ResourceLog> loadRecords(Context context, String owner, String... cataids) {
        // Builds one placeholder per category. For example, cataids "a" and "b" give "cata_id IN
        // (?, ?)" with the arguments [owner, "a", "b"].
        StringBuilder selection = new StringBuilder(OWNED + " AND cata_id IN (");
        String[] args = new String[cataids.length + 1];
        args[0] = owner;
        for (int i = 0; i < cataids.length; i++) {
            selection.append(i == 0 ? "?" : ", ?");
            args[i + 1] = cataids[i];
        }
        selection.append(')');
        return database(context).query(selection.toString(), args, "update_time DESC", null);
    }

    /** The recommendations kept from the server, in the order they came, if not too old. */
    public List<ResourceLog> loadRecommendRecords(Context context, String owner) {
        // A recommendation's update_time is when its page was saved. Pages saved more than 30 days
        // before now are filtered out here, though they stay in the table.
        long since = System.currentTimeMillis() - RECOMMEND_KEEP_TIME;
        return database(context).query("owner = ? AND recommend_type = 1 AND update_time >= ?",
                new String[]{owner, String.valueOf(since)}, "id ASC", null);
    }

    /** Keeps a page of recommendations; the first page replaces those kept before. */
    public void saveRecommendRecords(Context context, String owner, List<ResourceLog> logs, boolean replace) {
        // Runs the delete and every insert in one transaction. An exception skips
        // setTransactionSuccessful, so endTransaction rolls back the whole page.
        ResourceLogDatabase database = database(context);
        SQLiteDatabase db = database.getWritableDatabase();
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            if (replace) {
                // Removes only this owner's recommendations; their own records are untouched.
                database.delete("owner = ? AND recommend_type = 1", new String[]{owner});
            }
            for (ResourceLog log : logs) {
                // Each passed object is changed in place. Every item of the page gets the same
                // timestamp, taken once before the loop.
                log.setOwner(owner);
                log.setRecommendType(ResourceLog.RECOMMEND);
                log.setUpdateTime(now);
                database.save(log);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The row is matched by owner, category, key and type. Null fields become "" so that every
     * bind argument is a string.
     */
    public LiveData<Boolean> delete(Context context, ResourceLog log) {
        int deleted = database(context).delete("owner = ? AND cata_id = ? AND res_key = ? AND recommend_type = ?",
                new String[]{nonNull(log.getOwner()), nonNull(log.getCataid()), nonNull(log.getKey()),
                        String.valueOf(log.getRecommendType())});
        return answer(deleted > 0);
    }

    /** Pins (1) the record after the pinned ones, or unpins it (0). */
    public LiveData<Boolean> setTopSign(Context context, ResourceLog log, int topSign) {
        ResourceLogDatabase database = database(context);
        // A new pin goes after the highest existing order; for example, pins ordered 0 to 2 give
        // the new pin order 3. Unpinning resets the order to 0.
        int order = topSign == ResourceLog.TOP ? database.maxTopOrder(log.getOwner()) + 1 : 0;
        ContentValues values = new ContentValues();
        values.put("top_sign", topSign);
        values.put("top_order", order);
        // The caller's object is changed only when a row was really updated, so it keeps matching
        // the database.
        boolean updated = database.update(log, values) > 0;
        if (updated) {
            log.setTopSign(topSign);
            log.setTopOrder(order);
        }
        return answer(updated);
    }

    /** Stores the pinned records' order as listed. */
    public boolean saveTopOrder(Context context, List<ResourceLog> logs) {
        // List positions become top_order values 0 to n-1, written in one transaction. The method
        // returns true once the transaction is marked successful. An exception rolls back every
        // update and then propagates.
        ResourceLogDatabase database = database(context);
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < logs.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("top_order", i);
                database.update(logs.get(i), values);
                // Keeps the in-memory objects in step with the rows just written.
                logs.get(i).setTopOrder(i);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Tells the server about a pin; the answer's text on success. */
    public LiveData<ApiResult<String>> syncTopSign(ResourceLog log, int topSign) {
        // Observers first see loading, then a single success or error posted from the callback.
        final MutableLiveData<ApiResult<String>> result = new MutableLiveData<>();
        result.setValue(ApiResult.<String>loading());
        api().setTop(log.getOwner(), log.getCataid(), log.getKey(), topSign).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any answer outside the 2xx range becomes an error carrying its status code, for
                // example "HTTP 500".
                if (response.isSuccessful()) {
                    result.postValue(ApiResult.success(response.body()));
                } else {
                    result.postValue(ApiResult.<String>error(new IOException("HTTP " + response.code())));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                result.postValue(ApiResult.<String>error(t));
            }
        });
        return result;
    }

    /** Tells the server the pinned records' order; true once the server took it. */
    public LiveData<ApiResult<Boolean>> syncTopOrder(final Context context, String owner, List<ResourceLog> logs) {
        final MutableLiveData<ApiResult<Boolean>> result = new MutableLiveData<>();
        // The order is sent as a JSON array of {cataid, key} objects, in list order.
        JSONArray records = new JSONArray();
        try {
            for (ResourceLog log : logs) {
                records.put(new JSONObject().put("cataid", log.getCataid()).put("key", log.getKey()));
            }
        } catch (JSONException e) {
            // If the array cannot be built, the error is set at once and no request is made.
            result.setValue(ApiResult.<Boolean>error(e));
            return result;
        }
        result.setValue(ApiResult.<Boolean>loading());
        api().sortTop(owner, records.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Success is decided by the status that DataParser reads from the body, not by the
                // HTTP code. Status 1 counts as success; any other status turns the body's message
                // into the error.
                Result answer = new Result();
                answer.setRawData(response.body());
                DataParser.parseResultStatus(context, answer);
                if (answer.getStatus() == 1) {
                    result.postValue(ApiResult.success(true));
                } else {
                    result.postValue(ApiResult.<Boolean>error(new IOException(answer.getMessage())));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                result.postValue(ApiResult.<Boolean>error(t));
            }
        });
        return result;
    }

    /**
     * Opens the record's page and records it as opened now; a recommendation becomes one of the
     * user's own records. A record with no page cannot be opened from here.
     */
    public void open(Context context, ResourceLog log) {
        // A record without a URL shows a toast and is neither opened nor saved.
        if (StringUtils2.isEmpty(log.getUrl())) {
            ToastUtils2.show(context, R.string.record_open_unsupported);
            return;
        }
        WebLauncher.open(context, log.getTitle(), log.getUrl());
        ResourceLog opened = log;
        // A recommendation is copied into a new object owned by the current uid. The save then
        // writes that copy, and the recommendation object itself is left unchanged.
        if (log.getRecommendType() == ResourceLog.RECOMMEND) {
            opened = new ResourceLog();
            opened.setCataid(log.getCataid());
            opened.setCataName(log.getCataName());
            opened.setKey(log.getKey());
            opened.setTitle(log.getTitle());
            opened.setLogo(log.getLogo());
            opened.setUrl(log.getUrl());
            opened.setContent(log.getContent());
            opened.setOwner(currentOwner());
        }
        // save stamps the current time and posts the refresh event; its LiveData answer is not
        // used here.
        save(context, opened);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
