/*
 * Opens a live-stream screen from a JSON string passed in the launching intent's "liveParam"
 * extra. onCreate parses that string into LiveParams with Gson and finishes at once if the result
 * is null. Otherwise it wires a LivePlayer to the ks_live view, hands the player the raw JSON and
 * two callbacks, and looks up the streamer's contact by puid in ContactManager. The player follows
 * the activity's onResume, onPause and onDestroy, and back presses go to the player first. Server
 * contact fetches send a comma-joined uid list through ListLoadTask.
 */
package com.elnoren.mobile.kslive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsLoadListener;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.gartetor.task.ListLoadTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class KSLiveActivity extends BaseActivity implements View.OnClickListener {
    ContactManager contactManager;
    /**
     * A single thread, so ContactLoadTask runs submitted through loadPersonsInBackground execute
     * one at a time in submission order.
     */
    protected Executor executor = Executors.newSingleThreadExecutor();
    private LiveParams liveParams;
    private LivePlayer livePlayer;

    private TextView titleView;
    private Button backButton;
    private String liveParamJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ks_live);

        Bundle bundle = getIntent().getExtras();
        liveParamJson = bundle.getString("liveParam");
        try {
            // A malformed string throws inside Gson and is only printed, which leaves liveParams
            // null so the check below closes the screen.
            liveParams = new Gson().fromJson(liveParamJson, LiveParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (liveParams == null) {
            finish();
            return;
        }

        contactManager = ContactManager.getInstance(this);
        initViews();

        View kslive = findViewById(R.id.ks_live);
        livePlayer = new LivePlayer(this, kslive);
        livePlayer.setViewCallback(new LiveViewCallback(this));
        livePlayer.setActionCallback(new LiveActionCallback(this));
        // The player receives the original JSON text, not the parsed object.
        livePlayer.setLiveParams(liveParamJson);

        loadContact(liveParams.getPuid());
    }

    private void initViews() {
         backButton = (Button) findViewById(R.id.btnLeft);
         backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            onBackPressed();
        }
    }

    /**
     * Looks the uid up in ContactManager by its decimal string, so 22329826 becomes "22329826",
     * and passes a found contact to the player. When no contact is found, the player is left
     * untouched.
     */
    public void loadContact(int uid) {
        final ContactPersonInfo contactPersonInfo;
        if (!TextUtils.isEmpty(uid + "")) {
            contactPersonInfo = contactManager.getContactByUid(uid + "");
            if (contactPersonInfo != null) {
                livePlayer.setContactInfo(contactPersonInfo);
            }
        }
    }

    protected void fetchContactByUid(String uid, ContactsLoadListener contactFetchCallback) {
        if (!TextUtils.isEmpty(uid)) {
            Set<String> uids = new HashSet<>();
            uids.add(uid);
            fetchContactsByUids(uids, contactFetchCallback);
        }
    }

    /**
     * Joins the uids with a trailing comma and sends them as the single "uid" parameter, so {"7"}
     * gives "7," and two ids give "a,b," in HashSet iteration order. A null or empty set returns
     * without a request, and results reach the listener through ContactFetchCallback.
     */
    protected void fetchContactsByUids(Set<String> uids, ContactsLoadListener contactFetchCallback) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : uids) {
            sb.append(s).append(",");
        }
        String uidsString = sb.toString();
        if (!uidsString.endsWith(",")) {
            uidsString += ",";
        }
        String url = ApiUrls.getContactInfoUrl();
        ArrayList params = ApiUrls.buildParams(new String[]{"uid"}, new Object[]{uidsString});
        new ListLoadTask<>(
                this,
                url,
                params,
                ContactPersonInfo.class,
                new ContactFetchCallback(this, contactFetchCallback)

        ).execute(new String[0]);
    }

    private void loadPersonsInBackground(List<ContactPersonInfo> data) {
        new ContactLoadTask(this, data).executeOnExecutor(executor);
    }

    @Override
    public void onBackPressed() {
        // The player decides first: default back handling runs only when the player returns false,
        // or when onCreate finished before creating it.
        if (livePlayer == null || !livePlayer.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        livePlayer.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        livePlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        // The check covers the early finish in onCreate, where no player is created.
        if (livePlayer != null) {
            livePlayer.onDestroy();
        }
        super.onDestroy();
    }
}
