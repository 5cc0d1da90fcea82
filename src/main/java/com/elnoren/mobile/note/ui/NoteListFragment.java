/*
 * Sets the screen up from its fragment arguments, then fills the list from the local store with a
 * background query. The query runs on every resume, and again once a server sync finishes. The
 * query task and the adapter share the notes list, which is rewritten only on the main thread in
 * the task's onPostExecute, followed by notifyDataSetChanged. The share action and the sharers
 * line appear only for a single notebook. A pick from the share picker goes to the server as a
 * notebook update; on success the notebook is saved locally with opened state 2 and the sharers
 * line is shown.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NewNoteItem;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.base.ThreadPools;
import app.note.db.NoteBookDao;
import core.common.task.AsyncCallback;
import lib.common.util.ToastUtils2;

import app.note.db.NoteDao;
import app.note.upload.NoteManager;
import com.elnoren.study.account.AccountManager;
import note.sync.NoteSyncTask;
import util.task.ResultCallback;

/**
 * The user's notes on this device: those of the notebook in argument "noteBook" (all of them
 * without one) whose text has the keyword in argument "kw". A note opens in the note screen.
 * Opening the list syncs the notes with the server, then shows them again. A notebook's list
 * shares it with friends picked in {@link SelPersonShareToActivity}; once shared, a line opens who it
 * is shared with ({@link NoteSharePersonListActivity}).
 */
public class NoteListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Request code that ties the share picker's answer back to onActivityResult; any other code is
     * ignored there.
     */
    public static final int REQUEST_SHARE_TO = 1;
    public CToolbar toolbar;
    public ListView listView;
    public TextView emptyView;
    public TextView sharersView;
    /**
     * Null when the list covers all notebooks; the toolbar title, the share action, the sharers
     * line and each row's binding all depend on it.
     */
    public NoteBook noteBook;
    /**
     * Never null once onCreateView has run, because a missing argument becomes an empty string.
     */
    public String keyword;
    /**
     * Backing list of the adapter; it is cleared and refilled only in onPostExecute, so the count
     * the ListView sees matches what getView reads.
     */
    public final List<Note> notes = new ArrayList<>();
    public NotesAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_list, container, false);
        Bundle args = getArguments();
        if (args != null) {
            noteBook = args.getParcelable("noteBook");
            keyword = args.getString("kw");
        }
        // A missing "kw" becomes "", so the local query never gets null from this fragment.
        if (keyword == null) {
            keyword = "";
        }
        toolbar = view.findViewById(R.id.toolbar);
        // The share action is made visible only for a notebook's list, since the picker needs that
        // notebook's cid.
        if (noteBook != null) {
            toolbar.setTitle(noteBook.getName());
            toolbar.getRightAction().setText(R.string.note_book_share);
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        } else {
            toolbar.setTitle(R.string.note_list_title);
        }
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View v) {
                // getActivity() can be null once the fragment is detached, and then the tap does
                // nothing.
                if (v == bar.getLeftAction() && getActivity() != null) {
                    getActivity().finish();
                } else if (v == bar.getRightAction()) {
                    Intent intent = new Intent(getActivity(), SelPersonShareToActivity.class);
                    intent.putExtra("notebookCid", noteBook.getCid());
                    startActivityForResult(intent, REQUEST_SHARE_TO);
                }
            }
        });
        sharersView = view.findViewById(R.id.tv_sharers);
        // Opened state 2 marks a notebook already shared, and only then is the line shown; a
        // successful share in onActivityResult shows it later.
        sharersView.setVisibility(noteBook != null && noteBook.getOpenedState() == 2 ? View.VISIBLE : View.GONE);
        sharersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoteSharePersonListActivity.class);
                intent.putExtra("notebookCid", noteBook.getCid());
                startActivity(intent);
            }
        });
        emptyView = view.findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
        listView = view.findViewById(R.id.lv_notes);
        adapter = new NotesAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The sync runs only when no login is required; otherwise the list holds just what the
        // resume query finds locally. The sync gets the application context and runs on the thread
        // pool executor, so it does not queue behind LoadNotesTask on AsyncTask's serial executor.
        if (!AccountManager.getInstance().isLoginRequired()) {
            new NoteSyncTask(inflater.getContext().getApplicationContext(), new ResultCallback() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onUpdateProgress(Object progress) {
                }

                // Reloads from the local store after the sync; the isAdded check skips this when
                // the fragment left its activity in the meantime.
                @Override
                public void onPostExecute(Object result) {
                    if (isAdded()) {
                        new LoadNotesTask().execute();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so changes made in the note screen show on return.
        new LoadNotesTask().execute();
    }

    /**
     * Queries the notes for the current keyword and notebook off the main thread, then swaps them
     * into the shared list on the main thread.
     */
    private class LoadNotesTask extends AsyncTask<Void, Void, List<Note>> {
        @Override
        protected List<Note> doInBackground(Void... voids) {
            // A null noteBook asks for every notebook's notes.
            return NoteManager.getInstance(listView.getContext()).queryNotes(keyword, noteBook);
        }

        @Override
        protected void onPostExecute(List<Note> result) {
            // The fragment may have been detached while the query ran; its views are then left
            // alone.
            if (!isAdded()) {
                return;
            }
            notes.clear();
            // A null result is treated as no notes, so the empty text shows instead of a failure.
            if (result != null) {
                notes.addAll(result);
            }
            adapter.notifyDataSetChanged();
            // The empty text starts hidden in onCreateView and is shown only after a query
            // finishes with no notes.
            emptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes notes directly, as no header views are added to this list.
        Note note = notes.get(position);
        Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
        // Passes the current user as owner together with the note's cid; the note screen looks for
        // a local copy first and asks the server with both only if none is found.
        intent.putExtra("uId", NoteDao.currentUser());
        intent.putExtra("noteId", note.getCid());
        intent.putExtra("edit", true);
        startActivity(intent);
    }

    /** Shares the notebook with the people picked (openedState 2), then keeps it so here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes on only for a confirmed pick from the share picker; a cancel, a missing intent or
        // another request code returns here.
        if (requestCode != REQUEST_SHARE_TO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<ContactPersonInfo> persons = data.getParcelableArrayListExtra("selectedItems");
        // Joins the picked uids with commas and no trailing comma; for example, uids 11, 12 and 13
        // give "11,12,13".
        StringBuilder personIds = new StringBuilder();
        for (ContactPersonInfo person : persons) {
            personIds.append(personIds.length() == 0 ? "" : ",").append(person.getUid());
        }
        // Final copies for the background callable and the callback; book is the notebook held
        // when the result arrived.
        final NoteBook book = noteBook;
        // Every field is sent back as the notebook currently holds it, except opened state, which
        // is set to 2, and the joined person ids go last.
        final String url = ApiUrls.getUpdateNoteBookUrl(getContext(), book.getCid(), book.getName(), book.getPcid(), 2,
                book.getTop(), book.getSort(), false, book.getFriendsGroupIds(), book.getCircleGroupIds(),
                book.getVersion(), book.getIntroduce(), book.getUsersGroupId(), book.getDeptIds(), personIds.toString());
        // Application context captured now, so the save and the toasts do not depend on the
        // fragment still being attached when the answer comes.
        final Context context = getContext().getApplicationContext();
        ThreadPools.execute(new Callable<Object>() {
            @Override
            public Object call() {
                return DepDataLoader.load(url, null, null, String.class);
            }
        }, new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                TData<?> answer = (TData<?>) result;
                // Only result 1 counts as success; the local copy then gets state 2, so the
                // sharers line shows the next time this list opens.
                if (answer.getResult() == 1) {
                    book.setOpenedState(2);
                    NoteBookDao.getInstance(context).saveNoteBook(book);
                    // getView() is null once the fragment's views are gone; the line is then left
                    // alone, but the save above still happens.
                    if (getView() != null) {
                        sharersView.setVisibility(View.VISIBLE);
                    }
                    ToastUtils2.show(context, R.string.note_book_shared);
                } else {
                    // Shows the server's errorMsg, or its msg when errorMsg is null.
                    ToastUtils2.show(context, answer.getErrorMsg() != null ? answer.getErrorMsg() : answer.getMsg());
                }
            }
        });
    }

    /**
     * Rows read the shared notes list, and item ids are plain positions, so they change whenever
     * the list is reloaded.
     */
    public class NotesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Note getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view only when it is a NewNoteItem; otherwise it makes a new row.
            NewNoteItem item = convertView instanceof NewNoteItem ? (NewNoteItem) convertView
                    : new NewNoteItem(parent.getContext());
            // The second argument is true on the all-notes list (no notebook) and false on a
            // single notebook's list.
            item.bindNote(getItem(position), noteBook == null);
            return item;
        }
    }
}
