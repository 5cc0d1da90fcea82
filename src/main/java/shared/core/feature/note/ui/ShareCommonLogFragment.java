/*
 * Lists the notes that other users shared with this user, limited to the dates given in the
 * arguments, and opens a tapped note in ShowNoteActivity. LoadTask fetches one page of results in
 * the background, fills the shared logs list and refreshes LogsAdapter, which draws each row from
 * that same list. When the "searchType" argument matches SEARCH_TYPE, nothing loads until a
 * keyword arrives through onSearch. Otherwise the full list loads as soon as the view is created.
 */
package shared.core.feature.note.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.note.widget.NewNoteItem;
import com.gartetor.to.TDataList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;
import lib.common.app.page.SearchPage;

/**
 * The logs (notes) others shared with the user, changed between the dates in arguments
 * "startTime" and "endTime" when given. As the results of the search screen (argument
 * "searchType" 40) it lists only what each keyword finds. A log opens in the note screen.
 */
public class ShareCommonLogFragment extends BaseFragment implements SearchPage, AdapterView.OnItemClickListener {
    /**
     * Compared with the "searchType" argument. On a match, the screen waits for a keyword and
     * shows a hint instead of loading everything.
     */
    public static final int SEARCH_TYPE = 40;

    public ListView listView;
    public TextView emptyView;
    public long startTime;
    public long endTime;
    /**
     * Shared by LoadTask, LogsAdapter and onItemClick, all on the main thread. Its indexes are the
     * list's row positions.
     */
    public final List<NoteInfo> logs = new ArrayList<>();
    public LogsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the generic search-list layout. Its confirm button is hidden because tapping a row
        // opens the note directly.
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        listView = view.findViewById(R.id.lv_results);
        emptyView = view.findViewById(R.id.tv_empty);
        view.findViewById(R.id.btn_confirm).setVisibility(View.GONE);
        adapter = new LogsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Bundle args = getArguments();
        boolean search = false;
        if (args != null) {
            // A missing date becomes 0 in startTime or endTime, and that 0 is passed into the URL
            // as it is.
            Date start = (Date) args.getSerializable("startTime");
            Date end = (Date) args.getSerializable("endTime");
            startTime = start == null ? 0 : start.getTime();
            endTime = end == null ? 0 : end.getTime();
            // getInt returns 0 for a missing key, so a bundle without "searchType" loads at once.
            search = args.getInt("searchType") == SEARCH_TYPE;
        }
        if (search) {
            emptyView.setText(R.string.search_hint_keyword);
        } else {
            // The empty keyword asks for every shared note in the date range.
            onSearch("");
        }
        return view;
    }

    @Override
    public void onSearch(String keyword) {
        // Each call starts a new task and asks only for result page 1.
        new LoadTask().execute(ApiUrls.getSharedLogsUrl(startTime, endTime, keyword, 1));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter shows logs in order with no header rows, so position indexes logs directly.
        NoteInfo log = logs.get(position);
        Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
        intent.putExtra("uId", log.getCreaterPuid());
        intent.putExtra("noteId", log.getCid());
        startActivity(intent);
    }

    private class LoadTask extends AsyncTask<String, Void, List<NoteInfo>> {
        @Override
        protected List<NoteInfo> doInBackground(String... urls) {
            // Returns null for any failure (empty answer, "result" other than 1, or an exception).
            // Returns an empty list for a success with no items. onPostExecute tells these apart.
            try {
                String answer = ApiClient.get(urls[0]);
                if (TextUtils.isEmpty(answer)) {
                    return null;
                }
                TDataList<NoteInfo> result = GsonProvider.getGson().fromJson(answer, TDataList.getType(NoteInfo.class));
                if (result == null || result.getResult() != 1) {
                    return null;
                }
                return result.getData() == null || result.getData().getList() == null
                        ? new ArrayList<NoteInfo>() : result.getData().getList();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<NoteInfo> found) {
            // The task can finish after the fragment has left its activity, and then the views are
            // left alone.
            if (!isAdded()) {
                return;
            }
            // Old results are cleared even on failure, so a failed search leaves an empty list
            // rather than stale rows.
            logs.clear();
            if (found != null) {
                logs.addAll(found);
            }
            adapter.notifyDataSetChanged();
            // For example, a failed request (null) shows search_failed, and zero matches ([])
            // shows search_no_result. Either text is visible only while logs is empty.
            emptyView.setText(found == null ? R.string.search_failed : R.string.search_no_result);
            emptyView.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public class LogsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public NoteInfo getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is already a NewNoteItem. Otherwise a new one is
            // built.
            NewNoteItem item = convertView instanceof NewNoteItem ? (NewNoteItem) convertView
                    : new NewNoteItem(parent.getContext());
            item.bindNote(getItem(position), false);
            return item;
        }
    }
}
