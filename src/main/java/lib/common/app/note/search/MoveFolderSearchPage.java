/*
 * Lists the notebooks whose names match the keyword. onSearch queries NoteBookDao on a background
 * thread, then on the main thread refills two parallel lists, the NoteBook objects and their
 * names, which the list view shows through an ArrayAdapter. A tap returns the notebook at the
 * tapped position as the activity's OK result and finishes the activity. onCreateView must have
 * run before onSearch, because the query takes its context from the list view.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.List;

import app.note.db.NoteBookDao;
import lib.common.app.page.SearchPage;

/**
 * Searches the user's notebooks on this device by name, to move notes into; the notebook picked
 * is the screen's result ("noteBook").
 */
public class MoveFolderSearchPage extends BaseFragment implements SearchPage, AdapterView.OnItemClickListener {
    public ListView listView;
    public TextView emptyView;
    /**
     * Same order and length as names after each search, so one list position indexes both.
     */
    public final List<NoteBook> noteBooks = new ArrayList<>();
    public final List<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        listView = view.findViewById(R.id.lv_results);
        emptyView = view.findViewById(R.id.tv_empty);
        // Before the first search the empty view shows a prompt; after any search it switches to
        // the no-result text.
        emptyView.setText(R.string.search_hint_keyword);
        // Picking is a single tap, so the shared layout's confirm button is hidden.
        view.findViewById(R.id.btn_confirm).setVisibility(View.GONE);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onSearch(final String keyword) {
        new AsyncTask<Void, Void, List<NoteBook>>() {
            @Override
            protected List<NoteBook> doInBackground(Void... voids) {
                return NoteBookDao.getInstance(listView.getContext()).searchNoteBooks(keyword);
            }

            @Override
            protected void onPostExecute(List<NoteBook> found) {
                // A fragment detached while the query ran drops the result and leaves both lists
                // untouched.
                if (!isAdded()) {
                    return;
                }
                noteBooks.clear();
                names.clear();
                noteBooks.addAll(found);
                for (NoteBook book : found) {
                    names.add(book.getName());
                }
                adapter.notifyDataSetChanged();
                emptyView.setText(R.string.search_no_result);
                emptyView.setVisibility(noteBooks.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        Intent data = new Intent();
        // Row 2 shows names.get(2), which was filled from noteBooks.get(2), so the tapped notebook
        // is the one returned.
        data.putExtra("noteBook", noteBooks.get(position));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
