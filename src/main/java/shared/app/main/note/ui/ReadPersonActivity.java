/*
 * On create, titles the toolbar with the read count, shows a loading message and starts LoadTask
 * with the note id. LoadTask fetches the readers in the background, parses a TDataList of JSON
 * objects and turns each reader into one text line. onPostExecute runs on the main thread: it
 * swaps those lines into the adapter's list and shows the empty message only when no lines came
 * back.
 */
package shared.app.main.note.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.gartetor.to.TDataList;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.common.json.GsonProvider;
import d.g.q.l.ApiClient;

/**
 * Who read a note (extras "noteId" and its "readCount"): each reader's name and when they read it.
 */
public class ReadPersonActivity extends BaseActivity {
    public CToolbar toolbar;
    public ListView listView;
    public TextView emptyView;
    /**
     * The adapter's backing list; only onPostExecute changes it, on the main thread.
     */
    public final List<String> readers = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_person);
        toolbar = findViewById(R.id.toolbar);
        // A missing "readCount" extra gives 0 in the title.
        toolbar.setTitle(getString(R.string.read_person_title, getIntent().getIntExtra("readCount", 0)));
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                // Only the left action closes the screen; other toolbar actions do nothing here.
                if (view == bar.getLeftAction()) {
                    finish();
                }
            }
        });
        emptyView = findViewById(R.id.tv_empty);
        listView = findViewById(R.id.lv_readers);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, readers);
        listView.setAdapter(adapter);
        // Keeps a loading text until the task ends; onPostExecute then swaps in the empty text.
        emptyView.setText(R.string.note_loading);
        new LoadTask().execute(getIntent().getStringExtra("noteId"));
    }

    private class LoadTask extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            // Every failure path returns this list, empty or partly filled, so the screen leaves
            // its loading state even on errors.
            List<String> lines = new ArrayList<>();
            try {
                String answer = ApiClient.get(ApiUrls.getNoteReadersUrl(params[0]));
                if (TextUtils.isEmpty(answer)) {
                    return lines;
                }
                TDataList<JsonObject> result = GsonProvider.getGson().fromJson(answer, TDataList.getType(JsonObject.class));
                // Anything other than result 1 with a non-null list counts as no readers.
                if (result == null || result.getResult() != 1 || result.getData() == null
                        || result.getData().getList() == null) {
                    return lines;
                }
                // One formatter serves the whole loop; it uses the device's locale and time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                for (JsonObject reader : result.getData().getList()) {
                    // A reader without "name" gets an empty name; a reader without "readTime", or
                    // with 0, gets no time.
                    String name = reader.has("name") ? reader.get("name").getAsString() : "";
                    long time = reader.has("readTime") ? reader.get("readTime").getAsLong() : 0;
                    // readTime is taken as milliseconds since the epoch; a line is the name, two
                    // spaces, then the time as yyyy-MM-dd HH:mm.
                    lines.add(time > 0 ? name + "  " + format.format(new Date(time)) : name);
                }
            } catch (Exception e) {
                // A failure in the middle of the loop keeps the lines built so far, and they are
                // still shown.
                e.printStackTrace();
            }
            return lines;
        }

        @Override
        protected void onPostExecute(List<String> lines) {
            readers.clear();
            readers.addAll(lines);
            adapter.notifyDataSetChanged();
            // Set only after loading, so the empty text replaces the loading text before its
            // visibility is decided.
            emptyView.setText(R.string.read_person_empty);
            emptyView.setVisibility(readers.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
