/*
 * Front end for notebook and note operations. It reads notebooks and notes through NoteBookDao and
 * NoteDao and starts background tasks that sync or upload them. queryNoteBooks adds child
 * notebooks' counts to each notebook's own note count, and queryNotes filters the DAO's results by
 * keyword in the title or the plain text. syncNoteBook and saveNoteBook wrap the caller's
 * ResultCallback so that its onPreExecute, onUpdateProgress and onPostExecute are forwarded, and
 * saveNoteBook also posts EventBus events about the result. A single instance is built lazily on
 * the application context.
 */
package app.note.upload;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.gartetor.to.TData;

import app.base.BaseManager;
import app.base.ThreadPools;
import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import app.note.event.NoteBookChangedEvent;
import app.note.event.NoteSaveResultEvent;
import app.note.event.NoteSyncedEvent;
import util.task.ResultCallback;

import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记管理类
 *
 */

public class NoteManager extends BaseManager {

    /**
     * Shared by every SyncNoteBooksTask started through syncNoteBooks.
     */
    public static Executor executor = ThreadPools.createExecutor();
    public static NoteManager instance;
    public NoteBookDao noteBookDao;
    public NoteDao noteDao;

    public static NoteManager getInstance(Context context) {
        if (null == instance) {
            instance = new NoteManager(context.getApplicationContext());
        }

        return instance;
    }

    public NoteManager(Context context) {
        super(context);
        noteBookDao = NoteBookDao.getInstance(context);
        noteDao = NoteDao.getInstance(context);
    }

    /**
     * 查询笔记本
     */
    public List<NoteBook> queryNoteBooks(String userId, NoteBook parentNoteBook) {

        //获取当前一级笔记本
        List<NoteBook> noteBookList = noteBookDao.queryNoteBooks(userId, parentNoteBook);
        // A null result from the DAO is passed on as null, while an empty list is returned as is.
        if (null == noteBookList) {
            return null;
        }

        if (null != noteBookList && !noteBookList.isEmpty()) {
            // Each notebook's total is its own note count plus the stored numCount of each direct
            // child, as the DAO returns it; children are not recounted here. Example: 3 notes plus
            // children with numCount 2 and 5 give 10.
            int count;
            for (NoteBook book : noteBookList) {
                count = noteBookDao.getNoteCount(book.getCid());
                List<NoteBook> childBookList = noteBookDao.getChildNoteBooks(book.getCid());

                if (null != childBookList && !childBookList.isEmpty()) {
                    for (NoteBook childNoteBook : childBookList) {
                        count += childNoteBook.getNumCount();
                    }
                }
                book.setNumCount(count);
            }
        }

        return noteBookList;
    }


    public void syncNoteBooks() {
        new SyncNoteBooksTask(context).executeOnExecutor(executor);
    }

    /**
     * 查询笔记本
     */
    public List<NoteBook> filterNoteBooks(String userId, NoteBook parentNoteBook) {
        // Without a parent, this returns top-level notebooks with totals from queryNoteBooks. With
        // a parent, it returns the DAO's children for that parent and user, with no count
        // adjustment.
        if (null == parentNoteBook) {
            return queryNoteBooks(userId, parentNoteBook);
        }

        return noteBookDao.queryChildNoteBooks(parentNoteBook.getCid(), userId);
    }

    /**
     * 查询笔记
     */
    public List<Note> queryNotes(String keyword, NoteBook parentNoteBook) {
        // The DAO's list is filtered in place and returned, so the caller gets that same list
        // object.
        final List<Note> noteList = noteDao.queryNotes(keyword, parentNoteBook);
        if (noteList == null) {
            return null;
        }
        String text;
        for (int i = noteList.size() - 1; i >= 0; i--) {
            Note note = noteList.get(i);
            // Keeps a note only when its title or its plain-text content contains the keyword (every
            // note for an empty one); the list is walked backwards so removals don't shift unvisited
            // indexes.
            if (TextUtils.isEmpty(note.getTitle()) || !note.getTitle().contains(keyword)) {
                // A fresh ContentItems per note turns its stored content into plain text, so
                // markup in the content doesn't match the keyword.
                ContentItems contentItems = new ContentItems(context);
                contentItems.setContentText(note.getContent());
                text = contentItems.getTxtContentText();
                if (!text.contains(keyword)) {
                    noteList.remove(i);
                }
            }
        }
        return noteList;
    }

    public List<NoteBook> queryNoteBooks(String userId) {
        return queryNoteBooks(userId, null);
    }

    /**
     * 查询笔记
     */
    public List<Note> queryNotes(String keyword) {
        return queryNotes(keyword, null);
    }

    /**
     * 同步笔记本
     */
    public void syncNoteBook(final String cid, final ResultCallback resultCallback) {
        // The task gets a new wrapper callback rather than resultCallback itself, so a null
        // resultCallback is tolerated at every stage.
        NoteBookSyncTask syncTask = new NoteBookSyncTask(context);

        syncTask.setCallback(new ResultCallback() {

            @Override
            public void onPostExecute(Object object) {
                if (null != resultCallback) {
                    resultCallback.onPostExecute(object);
                }
            }

            @Override
            public void onPreExecute() {
                if (null != resultCallback) {
                    resultCallback.onPreExecute();
                }
            }

            @Override
            public void onUpdateProgress(Object object) {
                if (null != resultCallback) {
                    resultCallback.onUpdateProgress(object);
                }
            }
        });

        // The notebook cid is the task's only parameter.
        syncTask.execute(new String[]{cid});
    }

    /**
     * 保存/同步笔记
     */
    public void saveNoteBook(final String cid, final ResultCallback resultCallback) {
        NoteUploadTask uploadTask = new NoteUploadTask(context);

        uploadTask.setListener(new ResultCallback() {

            @Override
            public void onPreExecute() {
                if (null != resultCallback) {
                    resultCallback.onPreExecute();
                }
            }

            @Override
            public void onUpdateProgress(Object object) {
                if (null != resultCallback) {
                    resultCallback.onUpdateProgress(object);
                }
            }

            @Override
            public void onPostExecute(Object object) {
                // A null result is passed to the caller with no events posted.
                if (null == object) {
                    if (null != resultCallback) {
                        resultCallback.onPostExecute(object);
                    }
                    return;
                }

                TData data = (TData) object;

                // Only result 1 announces the sync and a change to notebook cid.
                // NoteSaveResultEvent below is posted for any non-null result, before the caller's
                // callback runs.
                if (data.getResult() == 1) {
                    NoteSyncedEvent noteSyncedEvent = new NoteSyncedEvent();
                    noteSyncedEvent.setCid(cid);
                    EventBus.getDefault().post(noteSyncedEvent);

                    NoteBookChangedEvent noteBookChangedEvent = new NoteBookChangedEvent();
                    noteBookChangedEvent.setCid(cid);
                    EventBus.getDefault().post(noteBookChangedEvent);

                }
                EventBus.getDefault().post(new NoteSaveResultEvent(cid, data));

                if (null != resultCallback) {
                    resultCallback.onPostExecute(object);
                }
            }
        });

        uploadTask.execute(new String[]{cid});
    }
}
