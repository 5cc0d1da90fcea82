package core.app.mobile.note.book;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.NoteBook;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import app.note.db.NoteBookDao;
import d.g.q.l.ApiClient;
import util.task.ResultCallback;

/**
 * Loads the user's notebook for notes of a type (11: a course's) from the note server, keeps it on
 * the device and hands it to the callback; null when there is none or it could not be had.
 */
public class NoteBookLoader extends AsyncTask<Void, Void, NoteBook> {
    public final int type;
    public final Activity activity;
    public final ResultCallback callback;

    public NoteBookLoader(int type, Activity activity, ResultCallback callback) {
        this.type = type;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Must be called on the main thread, as AsyncTask demands; each call makes a new task, since a
     * task runs only once.
     */
    public static void load(int type, Activity activity, ResultCallback callback) {
        new NoteBookLoader(type, activity, callback).execute();
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected NoteBook doInBackground(Void... voids) {
        // Any failure, from the network to parsing, ends in null; the callback still gets
        // onPostExecute.
        try {
            Result result = new Result();
            result.setRawData(ApiClient.get(ApiUrls.getNoteBookByTypeUrl(type)));
            DataParser.parseObject(activity, result, NoteBook.class);
            // Only status 1 carries a notebook; any other status gives null.
            NoteBook noteBook = result.getStatus() == 1 ? (NoteBook) result.getData() : null;
            // A notebook without a cid is handed on but not kept on the device.
            if (noteBook != null && noteBook.getCid() != null) {
                NoteBookDao.getInstance(activity).saveNoteBook(noteBook);
            }
            return noteBook;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(NoteBook noteBook) {
        callback.onPostExecute(noteBook);
    }
}
