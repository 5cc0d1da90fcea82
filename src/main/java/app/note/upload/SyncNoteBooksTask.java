/*
 * Runs once on a background thread. It fetches the notebook list, parses it with the shared Gson
 * and writes each server notebook into NoteBookDao. A NoteBookChangedEvent is posted on the main
 * thread only when the fetch and parse succeeded.
 */
package app.note.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.NoteBook;
import com.gartetor.to.TDataList;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.common.json.GsonProvider;
import app.note.db.NoteBookDao;
import app.note.event.NoteBookChangedEvent;
import d.g.q.l.ApiClient;

/**
 * Brings the user's notebooks from the server into this device; a notebook with changes here not
 * yet sent (edit status other than 0) keeps its local copy. Tells the notebook screens when done.
 */
public class SyncNoteBooksTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context;

    public SyncNoteBooksTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // An empty or null answer counts as a failed sync, and no event is posted.
            String answer = ApiClient.get(ApiUrls.getNoteBookListUrl());
            if (TextUtils.isEmpty(answer)) {
                return false;
            }
            TDataList<NoteBook> result = GsonProvider.getGson().fromJson(answer, TDataList.getType(NoteBook.class));
            // The sync counts as successful only when the result code is 1 and data is present.
            if (result == null || result.getResult() != 1 || result.getData() == null) {
                return false;
            }
            List<NoteBook> list = result.getData().getList();
            if (list != null) {
                NoteBookDao dao = NoteBookDao.getInstance(context);
                for (NoteBook noteBook : list) {
                    NoteBook local = dao.getNoteBook(noteBook.getCid());
                    // A notebook with local changes (edit status other than 0) is not overwritten:
                    // status 0 is replaced by the server copy, status 1 keeps the local one. Local
                    // notebooks missing from the answer stay as they are.
                    if (local == null || local.getEditStatus() == 0) {
                        dao.saveNoteBook(noteBook);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Even a successful answer with a null list posts the event, so the screens reload either way.
     */
    @Override
    protected void onPostExecute(Boolean synced) {
        if (synced) {
            EventBus.getDefault().post(new NoteBookChangedEvent());
        }
    }
}
