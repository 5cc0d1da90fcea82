/*
 * Pushes one local notebook's fields to the server on a background task and applies the server's
 * reply to the local database. doInBackground reads the notebook by cid through NoteBookDao,
 * builds the update URL and issues a GET through ApiClient. Depending on the reply's action, it
 * then stores the returned version and update time, saves the server's copy, or deletes the local
 * row. The resulting TData goes to onPostExecute, which hands it once to the ResultCallback set
 * with setCallback before execution.
 */
package app.note.upload;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.study.account.AccountManager;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.to.TData;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.elnoren.mobile.ApiUrls;
import app.note.db.NoteBookDao;
import d.g.q.l.ApiClient;
import com.google.gson.Gson;
import app.common.json.GsonProvider;
import util.task.ResultCallback;

import org.json.JSONObject;

/**
 * 笔记本同步
 *
 */
@NBSInstrumented
public class NoteBookSyncTask extends MyAsyncTask<String, String, TData<String>> {

    public Context context;

    public NoteBookDao noteBookDao;

    public ResultCallback callback;

    public NoteBookSyncTask(Context context) {
        this.context = context;
        noteBookDao = NoteBookDao.getInstance(context);
    }

    @Override
    public void onPreExecute() {
        if (null != callback) {
            callback.onPreExecute();
        }
    }

    /**
     * Returns null rather than a TData in four cases: no user is logged in, the cid has no local
     * notebook, the notebook has edit status 2 with canSync 1, or the server sends an empty body.
     * Callers receive that null in onPostExecute.
     */
    @Override
    public TData<String> doInBackground(String... params) {
        //已经登录才执行
        if (!isLoggedIn()) {
            return null;
        }
        // params[0] must hold the notebook cid.
        String cid = params[0];
        NoteBook noteBook = noteBookDao.getNoteBook(cid);
        if (null == noteBook) {
            return null;
        }

        String pcid = noteBook.getPcid();

        // A missing parent id is sent as "0".
        if (TextUtils.isEmpty(pcid)) {
            pcid = "0";
        }

        //编辑状态为2且可同步的笔记本不处理
        if (noteBook.getEditStatus() == 2 && noteBook.getCanSync() == 1) {
            return null;
        }

        // Here result is 0 for success and 1 for failure, the reverse of the TData result set at
        // the end.
        int result = 0;
        String errorMsg = null;

        String url = ApiUrls.getUpdateNoteBookUrl(context,
                noteBook.getCid(),
                noteBook.getName(),
                pcid,
                noteBook.getOpenedState(),
                noteBook.getTop(),
                noteBook.getSort(),
                (noteBook.getEditStatus() == 2),
                noteBook.getFriendsGroupIds(),
                noteBook.getCircleGroupIds(),
                noteBook.getVersion(),
                noteBook.getIntroduce(),
                noteBook.getUsersGroupId(),
                noteBook.getDeptIds(),
                null);

        try {
            String data = ApiClient.get(url);

            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
                // Only a reply whose "result" is 1 counts as success; any other value keeps the
                // reply's errorMsg for the caller.
                if (jsonObject.optInt("result", 0) == 1) {
                    JSONObject dataJb = jsonObject.optJSONObject("data");
                    String action = dataJb.optString("action");
                    // An empty action means the server accepted the edit, so only the new version
                    // and updateTime from "notebook" are copied onto the local notebook before it
                    // is saved.
                    if (TextUtils.isEmpty(action)) {

                        JSONObject notebookJb = dataJb.optJSONObject("notebook");
                        int notebookVersion = notebookJb.optInt("version");
                        long updateTime = notebookJb.optLong("updateTime");
                        noteBook.setVersion(notebookVersion);
                        noteBook.setUpdateTime(updateTime);
                        noteBookDao.saveNoteBook(noteBook);

                    } else if ("update".equals(action)) {
                        // "update" replaces the local row with the server's notebook, which is
                        // saved only when it parses and carries a cid.
                        String notebookStr = dataJb.optString("notebook");
                        Gson gson = GsonProvider.getGson();
                        NoteBook updatedNoteBook = !(gson instanceof Gson) ? gson.fromJson(notebookStr, NoteBook.class)
                                : NBSGsonInstrumentation.fromJson(gson, notebookStr, NoteBook.class);

                        if (null != updatedNoteBook && !TextUtils.isEmpty(updatedNoteBook.getCid())) {
                            noteBookDao.saveNoteBook(updatedNoteBook);
                        }
                    } else if ("delete".equals(action)) {
                        noteBookDao.deleteNoteBook(noteBook);
                    }

                } else {
                    result = 1;
                    errorMsg = jsonObject.optString("errorMsg");
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // A thrown exception, including a JSON parse failure, marks failure but leaves
            // errorMsg null.
            result = 1;
            e.printStackTrace();
        }

        TData<String> data = new TData<String>();

        // Example: a server result of 1 leaves result 0 here and gives a TData with result 1. A
        // server result of 0 with an errorMsg gives result 0 and that message.
        if (result == 0) {
            data.setResult(1);
        } else {
            data.setResult(0);
            data.setErrorMsg(errorMsg);
        }

        return data;
    }

    @Override
    public void onProgressUpdate(String... values) {
        if (isCancelled()) {
            return;
        }
        if (null != callback) {
            callback.onUpdateProgress(values[0]);
        }
    }

    @Override
    public void onPostExecute(TData<String> result) {
        super.onPostExecute(result);

        if (null != callback) {
            callback.onPostExecute(result);
        }
        // Clearing the callback after delivery means a later onPostExecute call reaches no one.
        callback = null;
    }

    /**
     * Treats an empty uid or the uid "guest" as not logged in.
     */
    private boolean isLoggedIn() {
        boolean result = true;

        String uid = AccountManager.getInstance().getAccount().getUid();

        if (TextUtils.isEmpty(uid) || "guest".equals(uid)) {
            result = false;
        }
        return result;
    }

    @Override
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
