package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.note.dao.NoteBookDao;
import com.gartetor.loader.DepDataLoader;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ThreadPools;
import lib.core.mobile.ApiUrlProvider;

/**
 * Sends the changes of notes kept on the device to the notes server, in the background.
 */
public class NoteSyncManager {
    public static final String TYPE_COMMIT_NOTEBOOK = "type_commit_notebook";

    public final Context context;

    private NoteSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NoteSyncManager getInstance(Context context) {
        return new NoteSyncManager(context);
    }

    /** Sends the kind of change (type_commit_notebook: a notebook's settings) of the item cid. */
    public void requestSync(String type, String cid) {
        if (!TYPE_COMMIT_NOTEBOOK.equals(type)) {
            return;
        }
        final NoteBook book = find(cid);
        if (book == null) {
            return;
        }
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> fields = new HashMap<>();
                fields.put("notebook", new Gson().toJson(book));
                DepDataLoader.load(ApiUrlProvider.getCommitNoteBookUrl(), fields, null, String.class);
            }
        });
    }

    private NoteBook find(String cid) {
        NoteBookDao dao = NoteBookDao.getInstance(context);
        List<NoteBook> books = dao.allBooks();
        for (NoteBook book : books) {
            if (book.getCid() != null && book.getCid().equals(cid)) {
                return book;
            }
        }
        return null;
    }
}
