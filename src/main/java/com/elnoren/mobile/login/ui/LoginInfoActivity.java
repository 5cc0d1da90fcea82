/*
 * Shows one person's profile. onCreate wires the toolbar's left action to finish, reads the "uid"
 * and "puid" extras and, when at least one is set, starts LoadTask on the profile URL built from
 * both. LoadTask fetches and parses the answer off the main thread and returns the data object,
 * the server's message string, or null. onPostExecute decides what to show by that type: name,
 * unit and picture on success, or the message or a failure text in the status view.
 */
package com.elnoren.mobile.login.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import d.g.q.l.ApiClient;
import lib.common.util.ActivityUtils;
import lib.core.mobile.ApiUrlProvider;

/**
 * A person's profile (extra "uid" or "puid"): their picture, name and unit, as the platform gives
 * them.
 */
public class LoginInfoActivity extends BaseActivity {
    public CToolbar toolbar;
    public ImageView avatarView;
    public TextView nameView;
    public TextView unitView;
    public TextView statusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_info);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.login_info_title);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                if (view == bar.getLeftAction()) {
                    finish();
                }
            }
        });
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        unitView = findViewById(R.id.tv_unit);
        statusView = findViewById(R.id.tv_status);
        String uid = getIntent().getStringExtra("uid");
        String puid = getIntent().getStringExtra("puid");
        // With neither id there is nothing to ask for, so the status shows the unknown text and no
        // request is made.
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(puid)) {
            statusView.setText(R.string.login_info_unknown);
            return;
        }
        statusView.setText(R.string.note_loading);
        new LoadTask().execute(ApiUrlProvider.getUserInfoUrl(uid, puid));
    }

    /** Answers the profile object, or the server's message as a String, or null. */
    private class LoadTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... urls) {
            try {
                String answer = ApiClient.get(urls[0]);
                if (TextUtils.isEmpty(answer)) {
                    return null;
                }
                JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
                // Success means result equals 1 and a data member is present, for example
                // {"result":1,"data":{...}}. Any other answer falls through to its msg field.
                if (json.has("result") && json.get("result").getAsInt() == 1 && json.has("data")) {
                    return json.getAsJsonObject("data");
                }
                // A failed answer without msg gives null, which shows the generic failure text.
                return json.has("msg") ? json.get("msg").getAsString() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The task can finish after the user has left the screen, so the views are not updated
            // then.
            if (isFinishing()) {
                return;
            }
            if (result instanceof JsonObject) {
                JsonObject data = (JsonObject) result;
                // The status view is hidden only on success. For the other outcomes it stays
                // visible with the reason.
                statusView.setVisibility(View.GONE);
                nameView.setText(text(data, "name"));
                unitView.setText(text(data, "schoolname"));
                String pic = text(data, "pic");
                if (!TextUtils.isEmpty(pic)) {
                    ActivityUtils.loadImage(LoginInfoActivity.this, pic, avatarView);
                }
            } else if (result instanceof String) {
                statusView.setText((String) result);
            } else {
                statusView.setText(R.string.login_info_failed);
            }
        }
    }

    /**
     * Missing values and JSON null both become an empty string, so setText never receives null.
     * For example, {"name":null} shows an empty name.
     */
    private static String text(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "";
    }
}
