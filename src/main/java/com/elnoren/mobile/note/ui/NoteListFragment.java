package com.elnoren.mobile.note.ui;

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
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NewNoteItem;

import java.util.ArrayList;
import java.util.List;

import app.note.db.NoteDao;
import app.note.upload.NoteManager;
import com.elnoren.study.account.AccountManager;
import note.sync.NoteSyncTask;
import util.task.ResultCallback;

/**
 * The user's notes on this device: those of the notebook in argument "noteBook" (all of them
 * without one) whose text has the keyword in argument "kw". A note opens in the note screen.
 * Opening the list syncs the notes with the server, then shows them again.
 */
public class NoteListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public CToolbar toolbar;
    public ListView listView;
    public TextView emptyView;
    public NoteBook noteBook;
    public String keyword;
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
        if (keyword == null) {
            keyword = "";
        }
        toolbar = view.findViewById(R.id.toolbar);
        if (noteBook != null) {
            toolbar.setTitle(noteBook.getName());
        } else {
            toolbar.setTitle(R.string.note_list_title);
        }
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View v) {
                if (v == bar.getLeftAction() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        emptyView = view.findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
        listView = view.findViewById(R.id.lv_notes);
        adapter = new NotesAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (!AccountManager.getInstance().isLoginRequired()) {
            new NoteSyncTask(inflater.getContext().getApplicationContext(), new ResultCallback() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onUpdateProgress(Object progress) {
                }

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
        new LoadNotesTask().execute();
    }

    private class LoadNotesTask extends AsyncTask<Void, Void, List<Note>> {
        @Override
        protected List<Note> doInBackground(Void... voids) {
            return NoteManager.getInstance(listView.getContext()).queryNotes(keyword, noteBook);
        }

        @Override
        protected void onPostExecute(List<Note> result) {
            if (!isAdded()) {
                return;
            }
            notes.clear();
            if (result != null) {
                notes.addAll(result);
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Note note = notes.get(position);
        Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
        intent.putExtra("uId", NoteDao.currentUser());
        intent.putExtra("noteId", note.getCid());
        intent.putExtra("edit", true);
        startActivity(intent);
    }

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
            NewNoteItem item = convertView instanceof NewNoteItem ? (NewNoteItem) convertView
                    : new NewNoteItem(parent.getContext());
            item.bindNote(getItem(position), noteBook == null);
            return item;
        }
    }
}
