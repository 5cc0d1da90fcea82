/*
 * Lets the user pick a note time limit from a list of inflated rows, submits it to the server and
 * returns the chosen value to the caller. initViews builds the rows and copies the starting value
 * from the launching intent into both savedLimit and selectedLimit. Row taps change selectedLimit,
 * and the confirm button is enabled only while the two differ. Confirming runs a loader through
 * LimitLoaderCallbacks, which on status 1 hands selectedLimit back with RESULT_OK and finishes,
 * and otherwise shows a toast and keeps the screen open.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataLoader;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.core.mobile.ApiUrlProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

@NBSInstrumented
public class SetNoteLimitActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Fixed ID so submitLimit can destroy any earlier request before starting a new one under the
     * same ID.
     */
    public static final int LOADER_ID = 65473;

    public Activity activity;
    public Button leftButton;
    public TextView titleText;
    public Button rightButton;
    public LoaderManager loaderManager;
    public LinearLayout itemContainer;
    public View[] timeViews;
    public NBSTraceUnit traceUnit;
    /**
     * Matched by index to the entries of R.array.note_time_limit, so the second row stands for 183
     * and the third for 30; index 0 is also the fallback when the intent has no "defaultLimit".
     */
    public int[] limitValues = new int[]{0, 183, 30};
    public View loadingView;
    /**
     * selectedLimit follows row taps while savedLimit keeps the value passed in; comparing the two
     * drives the confirm button.
     */
    public int selectedLimit = 0;
    public int savedLimit = 0;

    /**
     * Shows the check icon only on rows whose tag equals limit; with limit 30 only the third row
     * shows it, and a value matching no tag hides every icon. Text colors are not touched.
     */
    private void updateLimitIcons(int limit) {
        for (int i = 0; i < timeViews.length; i++) {
            View v = timeViews[i];
            ImageView ivLimit = v.findViewById(R.id.ivlimit);
            if (limit == (int) v.getTag()) {
                ivLimit.setVisibility(View.VISIBLE);
            } else {
                ivLimit.setVisibility(View.GONE);
            }
        }
    }

    private void populateLimitItems() {
        // Each row is added to itemContainer and stored in timeViews at the same index, so
        // timeViews lines up with both the string array and limitValues.
        String[] arrLimit = getResources().getStringArray(R.array.note_time_limit);
        timeViews = new View[arrLimit.length];
        for (int i = 0; i < arrLimit.length; i++) {
            String limit = arrLimit[i];
            View view = LayoutInflater.from(this).inflate(R.layout.item_note_time_limit, null);
            // The tag holds the limit value of the item
            if (i < arrLimit.length) {
                view.setTag(limitValues[i]);
            } else {
                view.setTag(0);
            }
            TextView tvLimit = view.findViewById(R.id.tvLimit);
            tvLimit.setText(limit);
            // The row's selection and selectedLimit are updated first, because the confirm button
            // check reads the new selectedLimit.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    selectLimitItem(v);
                    updateConfirmButton();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            itemContainer.addView(view);
            timeViews[i] = view;
        }
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText(R.string.oprate_ok);
        rightButton.setVisibility(View.VISIBLE);
        itemContainer = (LinearLayout) findViewById(R.id.llItemContainer);
        loadingView = findViewById(R.id.vLoading);

        populateLimitItems();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both fields start equal, so the confirm button starts disabled until a different row is
        // chosen.
        int limit = bundle.getInt("defaultLimit", limitValues[0]);
        savedLimit = limit;
        selectedLimit = limit;
        updateLimitIcons(limit);
        titleText.setText(R.string.setting_note_time_limit);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        updateConfirmButton();
    }

    /**
     * Example: with savedLimit 30, tapping the 183 row turns the button blue and enables it;
     * tapping the 30 row again greys and disables it.
     */
    private void updateConfirmButton() {
        if (savedLimit == selectedLimit) {
            rightButton.setTextColor(Color.parseColor("#999999"));
            rightButton.setEnabled(false);
        } else {
            rightButton.setTextColor(Color.parseColor("#0099FF"));
            rightButton.setEnabled(true);
        }
    }

    public class LimitLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // args is the bundle built in submitLimit, carrying the request URL under "apiUrl";
            // the status is parsed on the background thread when loading completes.
            DataLoader dataLoader = new DataLoader(activity,args);
            dataLoader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onCompleteInBackground(int code, Result result) {
                    DataParser.parseResultStatus(activity,result);
                }
            });
            return dataLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // The loader is destroyed once its result arrives so the same result is not delivered
            // again; the loading view shown by submitLimit is hidden on either outcome.
            loaderManager.destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            // Status 1 is success and returns the new limit under "setLimitTime". Any other status
            // keeps the screen open and shows the server message, or a generic failure string when
            // the message is empty.
            if (result.getStatus() == 1) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("setLimitTime", selectedLimit);
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                String msg = result.getMessage();
                if (StringUtils2.isEmpty(msg)) {
                    msg = getString(R.string.set_data_fail);
                }
                ToastUtils2.show(activity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    private void submitLimit() {
        // initLoader reuses an existing loader with the same ID, so the old one is destroyed first
        // to make sure the new bundle and URL are used.
        loaderManager.destroyLoader(LOADER_ID);
        loadingView.setVisibility(View.VISIBLE);
        AccountManager accountManager = AccountManager.getInstance();
        // This assumes a current account is present. getAccount() is dereferenced with no
        // null check.
        String puid = accountManager.getAccount().getPuid();
        String mUrl = ApiUrlProvider.getNoteLimitUrl(puid, selectedLimit);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", mUrl);
        loaderManager.initLoader(LOADER_ID, bundle, new LimitLoaderCallbacks());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Back finishes without setting a result; only a successful submit returns one.
        if (v == leftButton) {
            finish();
        } else if (v == rightButton) {
            submitLimit();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetNoteLimitActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and activity and loaderManager
        // are stored before it because the loader callbacks read them.
        setContentView(R.layout.layout_note_limit);
        activity = this;
        loaderManager = getLoaderManager();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Gives the tapped row the icon and blue text, resets every other row to a hidden icon and
     * dark text, and copies the tapped row's tag into selectedLimit; a null view changes nothing.
     */
    private void selectLimitItem(View v) {
        if (v == null) return;
        for (int i = 0; i < timeViews.length; i++) {
            View view = timeViews[i];
            ImageView ivLimit = view.findViewById(R.id.ivlimit);
            TextView tvLimit = view.findViewById(R.id.tvLimit);
            if (view == v) {
                ivLimit.setVisibility(View.VISIBLE);
                tvLimit.setTextColor(Color.parseColor("#0099FF"));
                selectedLimit = (int) v.getTag();
            } else {
                tvLimit.setTextColor(Color.parseColor("#333333"));
                ivLimit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This and the remaining overrides only add NBS tracing calls around the platform's own
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetNoteLimitActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetNoteLimitActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetNoteLimitActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetNoteLimitActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetNoteLimitActivity.class.getName());
        super.onStop();
    }
}
