/*
 * Shows a selectable list of reader fonts and hands the chosen font's id back to the caller. On
 * creation it first parses the font list cached from an earlier download. If the network is
 * available, it then requests the list again. Each parse builds a fresh list of BookFont objects
 * and posts it to FontHandler, which swaps it into the shared fonts list on the main thread, puts
 * a default entry at the top and highlights the previously selected font. A successful download
 * also overwrites the cache, and tapping a row finishes the activity with that font's id.
 */
package com.elnoren.reader.epub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.util.FontUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.reader.core.ui.net.FontUrlBuilder;
import lib.app.core.net.HttpClient;
import lib.reader.core.ui.FontListAdapter;
import com.gartetor.util.NetworkUtil;
import lib.reader.core.util.ListUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class FontSettingActivity extends AppCompatActivity {

    public static final String TAG = FontSettingActivity.class.getSimpleName();
    /**
     * Value the server must send in "msg" for a font list response to be accepted.
     */
    public static final String SUCCESS = "success";
    /**
     * Intent extra carrying the object id of the font currently in use; it decides which row
     * starts highlighted.
     */
    public static final String EXTRA_FONT_OBJECT_ID = "font_object_id";

    private View loadingView;
    private FontHandler handler;
    private FontListAdapter adapter;
    /**
     * Backing list shared with the adapter; only FontHandler changes its contents, on the main
     * thread, after which index 0 is always the default font.
     */
    private List<BookFont> fonts = new ArrayList<>();
    private String selectedFontId;
    /**
     * Tracing slot used by the performance instrumentation.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FontSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_font_settings);
        // Views and the handler must exist before loadOnlineFonts, which shows loadingView and
        // posts to handler.
        initViews();
        loadOnlineFonts();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        selectedFontId = getIntent().getStringExtra(EXTRA_FONT_OBJECT_ID);
        loadingView = findViewById(R.id.pb_loading);
        // Created on the main thread before loadLocalFonts posts to it, so it runs on that
        // thread's looper and network results also land there.
        handler = new FontHandler(this);
        findViewById(R.id.ib_left).setOnClickListener((view) -> onBackPressed());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.lib_reader_font_settings));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cached list is parsed now, but its message is handled only after initViews returns,
        // by which time adapter has been set.
        loadLocalFonts();

        // The adapter holds this same fonts object, so in-place changes from FontHandler show up
        // after notifyDataSetChanged.
        adapter = new FontListAdapter(fonts, getResources().getDisplayMetrics().density);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position) -> {
            BookFont font = fonts.get(position);
            // Position 0 is the default font, returned as an empty id
            if (position == 0) {
                finishWithFontId("");
            } else {
                finishWithFontId(font.getObjectId());
            }
        });
    }

    private void loadLocalFonts() {
        // Reads the raw JSON array saved by parseFontListJson; an empty or missing cache is
        // ignored by parseFontArray.
        String fontJson = FontUtil.getFontListCache(this);
        parseFontArray(fontJson);
    }

    private void loadOnlineFonts() {
        // When offline nothing is requested and the cached list, if any, is all the user sees.
        if (NetworkUtil.isNetworkAvailable(FontSettingActivity.this)) {
            loadingView.setVisibility(View.VISIBLE);
            String url = FontUrlBuilder.buildFontListUrl(CReader.get().getUserPuid(), 1, 10);
            // The call runs asynchronously and its callbacks arrive on a network thread, hence
            // runOnUiThread for the view and the handler for the list.
            HttpClient.okHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> loadingView.setVisibility(View.GONE));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String json = response.body().string();
                        parseFontListJson(json);
                    }
                }
            });
        }
    }

    /**
     * Expects an object whose "msg" is "success" and whose "data" holds a "list" array of fonts.
     * "data" and "list" are read as strings and parsed again, which accepts nested JSON or JSON
     * encoded as a string. Each font needs downloadLink, name, suffix, id, objectId and fileSize,
     * and one missing key aborts the whole list; the two image keys are optional.
     */
    private void parseFontListJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject resJson = NBSJSONObjectInstrumentation.init(json);
            if (resJson.getString("msg").equals(SUCCESS)) {
                JSONObject dataJson = NBSJSONObjectInstrumentation.init(resJson.getString("data"));
                String fontsString = dataJson.getString("list");
                JSONArray fontsList = NBSJSONArrayInstrumentation.init(fontsString);
                // A local list shadows the field so the shared list is only touched on the main
                // thread.
                List<BookFont> fonts = new ArrayList<>();
                for (int i = 0; i < fontsList.length(); i++) {
                    JSONObject font = fontsList.getJSONObject(i);
                    BookFont bookFont = new BookFont();
                    bookFont.setDownloadLink((font.getString("downloadLink")));
                    bookFont.setName(font.getString("name"));
                    bookFont.setSuffix(font.getString("suffix"));
                    bookFont.setId(font.getInt("id"));
                    if (font.has("image_2x")) {
                        bookFont.setImage_2x(font.getString("image_2x"));
                    }
                    if (font.has("image_3x")) {
                        bookFont.setImage_3x(font.getString("image_3x"));
                    }
                    bookFont.setObjectId(font.getString("objectId"));
                    bookFont.setFileSize(font.getInt("fileSize"));
                    fonts.add(bookFont);
                }
                // Only the "list" string is cached, the bare array format parseFontArray reads
                // back.
                FontUtil.saveFontListCache(this, fontsString);
                // Posted rather than applied here because this method runs on the network thread.
                Message msgUpdate = handler.obtainMessage();
                msgUpdate.obj = fonts;
                msgUpdate.sendToTarget();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Parses the cached bare array with the same per-font rules as parseFontListJson but no
     * success envelope. It runs on the main thread, yet still posts through the handler, so both
     * sources share one update path.
     */
    private void parseFontArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray fontsList = NBSJSONArrayInstrumentation.init(json);
            List<BookFont> fonts = new ArrayList<>();
            for (int i = 0; i < fontsList.length(); i++) {
                JSONObject font = fontsList.getJSONObject(i);
                BookFont bookFont = new BookFont();
                bookFont.setDownloadLink((font.getString("downloadLink")));
                bookFont.setName(font.getString("name"));
                bookFont.setSuffix(font.getString("suffix"));
                bookFont.setId(font.getInt("id"));
                if (font.has("image_2x")) {
                    bookFont.setImage_2x(font.getString("image_2x"));
                }
                if (font.has("image_3x")) {
                    bookFont.setImage_3x(font.getString("image_3x"));
                }
                bookFont.setObjectId(font.getString("objectId"));
                bookFont.setFileSize(font.getInt("fileSize"));
                fonts.add(bookFont);
            }
            Message msgUpdate = handler.obtainMessage();
            msgUpdate.obj = fonts;
            msgUpdate.sendToTarget();
        } catch (Exception e) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts an entry with only a name at index 0, shifting every parsed font down by one. It is
     * called right after each list replacement, so only one default row exists.
     */
    private void addDefaultFont() {
        BookFont font = new BookFont();
        font.setName(getResources().getString(R.string.lib_reader_default_font));
        fonts.add(0, font);
    }



    /**
     * Every pick, the default row included, ends the screen with RESULT_OK and the id under the
     * "fontId" extra.
     */
    private void finishWithFontId(String fontId) {
        Intent intent = new Intent();
        intent.putExtra("fontId", fontId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Searched after the default row is inserted, so a found index already counts that row. With
     * no selected id, no fonts or no match it returns 0, the default row. Example: an id matching
     * the second downloaded font gives 2.
     */
    private int findSelectedFontIndex() {
        int result = 0;
        if (TextUtils.isEmpty(selectedFontId) || ListUtil.isEmpty(fonts)) {
            return result;
        }
        for (int i = 0; i < fonts.size(); i++) {
            BookFont font = fonts.get(i);
            if (selectedFontId.equals(font.getObjectId())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * These lifecycle overrides only wrap the superclass call with instrumentation markers.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FontSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FontSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FontSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FontSettingActivity.class.getName());
        super.onStop();
    }

    /**
     * Static with a weak reference so a queued message does not keep a closed activity alive;
     * updates are dropped once the activity is gone or finishing.
     */
    private static class FontHandler extends Handler {

        WeakReference<FontSettingActivity> activityRef;

        FontHandler(FontSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FontSettingActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Only the two parse methods send messages, always with a List of BookFont.
                List<BookFont> fonts = (List<BookFont>) msg.obj;
                // An empty list is ignored, so an empty download does not wipe a cached list
                // already shown.
                if (!ListUtil.isEmpty(fonts)) {
                    // Order matters: replace the list, add the default row, then compute the
                    // selection against the final indexes.
                    activity.fonts.clear();
                    activity.fonts.addAll(fonts);
                    activity.addDefaultFont();
                    activity.adapter.setSelectedPosition(activity.findSelectedFontIndex());
                    activity.adapter.notifyDataSetChanged();
                    activity.loadingView.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Reports the key press to the instrumentation before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FontSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
