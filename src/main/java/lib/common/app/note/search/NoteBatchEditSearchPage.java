/*
 * Searches notes through NoteManager on a background thread, limited to the notebook given in the
 * "noteBook" argument, or across all notes when it is absent. Taps toggle a note's cid in
 * selectedCids, and the adapter redraws each row's check box from that list; the confirm button
 * returns the list as the OK result. Selection is kept by cid, not by row, so it outlives a new
 * search: a note picked under one keyword stays in the result even when the next search no longer
 * lists it.
 */
package lib.common.app.note.search;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NewNoteItem;

import java.util.ArrayList;
import java.util.List;

import app.note.upload.NoteManager;
import lib.common.app.page.SearchPage;

/**
 * Searches the user's notes on this device (those of the notebook in argument "noteBook", all of
 * them without one) to pick several for a batch edit; Done makes the picked cids the screen's
 * result ("selectedCids").
 */
public class NoteBatchEditSearchPage extends BaseFragment implements SearchPage, AdapterView.OnItemClickListener {
    public ListView listView;
    public TextView emptyView;
    public Button confirmButton;
    public NoteBook noteBook;
    public final List<Note> notes = new ArrayList<>();
    /**
     * An ArrayList because putStringArrayListExtra takes one; it holds each cid at most once, in
     * the order the cids were added.
     */
    public final ArrayList<String> selectedCids = new ArrayList<>();
    public NotesAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        // With no arguments, or no notebook in them, noteBook stays null and the search covers
        // every notebook.
        noteBook = getArguments() == null ? null : (NoteBook) getArguments().getParcelable("noteBook");
        listView = view.findViewById(R.id.lv_results);
        emptyView = view.findViewById(R.id.tv_empty);
        emptyView.setText(R.string.search_hint_keyword);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                Intent data = new Intent();
                // Sent even when empty, so the caller gets RESULT_OK with an empty list if nothing
                // was picked.
                data.putStringArrayListExtra("selectedCids", selectedCids);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        adapter = new NotesAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onSearch(final String keyword) {
        new AsyncTask<Void, Void, List<Note>>() {
            @Override
            protected List<Note> doInBackground(Void... voids) {
                // The same noteBook, possibly null, is passed on each search, so the scope set at
                // creation holds for every keyword.
                return NoteManager.getInstance(listView.getContext()).queryNotes(keyword, noteBook);
            }

            @Override
            protected void onPostExecute(List<Note> found) {
                if (!isAdded()) {
                    return;
                }
                notes.clear();
                // A null answer from the query is shown as no result.
                if (found != null) {
                    notes.addAll(found);
                }
                adapter.notifyDataSetChanged();
                emptyView.setText(R.string.search_no_result);
                emptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cid = notes.get(position).getCid();
        // Toggle: remove succeeds for a picked cid and so unselects it; otherwise the cid is
        // added. Tapping the same note twice leaves the list as it was.
        if (!selectedCids.remove(cid)) {
            selectedCids.add(cid);
        }
        adapter.notifyDataSetChanged();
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
            // A recycled row is reused only when it is a NewNoteItem; anything else is replaced by
            // a fresh one.
            NewNoteItem item = convertView instanceof NewNoteItem ? (NewNoteItem) convertView
                    : new NewNoteItem(parent.getContext());
            item.setChoiceModel(true);
            // The second argument is true only when the search covers all notebooks.
            item.bindNote(getItem(position), noteBook == null);
            // Set on every bind, so a recycled row never keeps the check of the note it showed
            // before.
            item.selectCheckBox.setChecked(selectedCids.contains(getItem(position).getCid()));
            return item;
        }
    }
}
