package com.elnoren.mobile.clouddisk.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudBaseResponse;
import com.elnoren.mobile.clouddisk.bean.CloudCopyRightResponse;
import com.elnoren.study.account.AccountManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.q.l.ApiClient;
import d.g.q.i.KeyboardUtils;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;
import app.common.json.GsonProvider;
import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import com.google.gson.Gson;
import d.g.q.l.w.ResponseBodyParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

@NBSInstrumented
public class CloudCopyRightActivity extends BaseActivity{
    /**
     * Request code the view instance uses to start its editor; onActivityResult rebinds only for
     * this code.
     */
    public static final int REQUEST_EDIT_COPY_RIGHT = 37009;

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private View userView;
    private RoundedImageView logoView;
    private TextView schoolView;
    private TextView nameView;
    private TextView contentView;
    private View loadingView;
    private EditText introEditText;
    public NBSTraceUnit traceUnit;
    /**
     * Read from the "edit" extra in onCreate, default false; it decides which of the text view and
     * edit box is shown, the title, and whether the Save button appears.
     */
    private boolean editMode = false;
    /**
     * Any change to the edit box marks the note as savable and shows the enabled Save button, then
     * trims text beyond 200 characters. This includes the setText that showIntro does while
     * binding or trimming.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            saveEnable = true;
            updateSaveBtnStatus(saveEnable);
            enforceLengthLimit(s);
        }
    };
    private boolean saveEnable = false;
    /**
     * The note being shown; when the starting intent carries none it stays null, and binding,
     * opening the editor and saving all do nothing. The note returned by a successful edit
     * replaces it.
     */
    private CloudCopyRightResponse.CopyRight copyRight;
    /**
     * Taken from the starting intent and, in this class, only passed on to the editor instance.
     */
    private String token;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.btnLeft:
                    onBackPressed();
                    break;
                case R.id.btnRight:
                    KeyboardUtils.hideKeyboard(getWindow().getDecorView());
                    saveCopyRight();
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Switches between the read-only text and the edit box for the current mode. In edit mode the
     * cursor goes to the end, and the setText fires textWatcher, so a call from enforceLengthLimit
     * re-runs the length check on the trimmed text.
     */
    private void showIntro(String intro) {
        if (editMode) {
            introEditText.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            introEditText.setText(intro);
            introEditText.setSelection(introEditText.length());
            titleView.setText(R.string.edit_cloud_copy_right);
        } else {
            titleView.setText(R.string.cloud_copy_right);
            contentView.setVisibility(View.VISIBLE);
            introEditText.setVisibility(View.GONE);
            contentView.setText(intro);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.tvTitle);
        leftButton = findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(clickListener);
        rightButton = findViewById(R.id.btnRight);
        rightButton.setOnClickListener(clickListener);
        userView = findViewById(R.id.ll_user);
        schoolView = findViewById(R.id.tv_school);
        nameView = findViewById(R.id.tv_name);
        logoView = findViewById(R.id.logo);

        introEditText = findViewById(R.id.et_content);
        introEditText.addTextChangedListener(textWatcher);
        contentView = findViewById(R.id.tv_content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openEditor();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        loadingView = findViewById(R.id.loading_transparent);
        // The transparent overlay stays hidden until a save request reports loading.
        loadingView.setVisibility(View.GONE);

        // Bound last because binding writes into the views found above.
        bindCopyRight();
    }

    // Only the owner of the copyright text may open the editor
    private void openEditor() {
        if (copyRight != null && StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), copyRight.getPuid())) {
            Intent intent = new Intent(this, CloudCopyRightActivity.class);
            intent.putExtra("copyRight", copyRight);
            intent.putExtra("edit", true);
            intent.putExtra("token", token);
            // The editor hands back the saved note with RESULT_OK, which onActivityResult picks
            // up.
            startActivityForResult(intent, REQUEST_EDIT_COPY_RIGHT);
        }
    }

    private void bindCopyRight() {
        if (copyRight != null) {
            CloudCopyRightResponse.CopyRight.UserInfo userInfo = copyRight.getUserInfo();
            if (userInfo != null) {
                nameView.setText(userInfo.getRealname());
                schoolView.setText(userInfo.getSchoolname());
                ActivityUtils.loadImage(this,
                        userInfo.getPhoto(),
                        logoView,
                        R.drawable.icon_user_head_portrait,
                        R.drawable.icon_user_head_portrait);

                // An empty intro is replaced by a hint that depends on the mode and the viewer
                String intro = copyRight.getIntro();
                // An empty intro is replaced by a hint, which then shows as real text; in edit
                // mode the hint is set as the edit box hint instead, so it is never saved.
                if (StringUtils2.isEmpty(intro)) {
                    if (editMode) {
                        if (StringUtils2.isEmpty(copyRight.getIntro())) {
                            introEditText.setHint(R.string.cloud_copy_right_edit_tip);
                        }
                    } else {
                        if (StringUtils2.isEmpty(copyRight.getIntro())) {
                            if (StringUtils2.isEqual(AccountManager.getInstance().getAccount().getPuid(), userInfo.getPuid())) {
                                intro  = getResources().getString(R.string.cloud_copy_right_tips1);
                            } else {
                                intro  = getResources().getString(R.string.cloud_copy_right_tips);
                            }
                        }
                    }
                }
                showIntro(intro);
            }
        }
    }

    /**
     * Sends the edit box text with this note's object id and puid, and observes the returned
     * result with this activity as lifecycle owner.
     */
    private void saveCopyRight() {
        if (copyRight == null) return;

        KeyboardUtils.hideKeyboard(getWindow().getDecorView());
        // Captured once, so onSaved stores exactly the text that was sent even if the box changes
        // while the request runs.
        final String intro = introEditText.getText().toString();
        try {
            ApiClient.newBuilder()
                    .addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                    .setParser(new ResponseBodyParser<CloudBaseResponse>() {
                        @Override
                        public CloudBaseResponse parse(ResponseBody responseBody) throws IOException {
                            String json = responseBody.string();
                            Gson gson = GsonProvider.get();
                            // When the parser is a Gson it goes through the instrumented
                            // fromJson so the parse is traced; both branches return a
                            // CloudBaseResponse.
                            return gson instanceof Gson
                                    ? NBSGsonInstrumentation.fromJson(gson, json, CloudBaseResponse.class)
                                    : gson.fromJson(json, CloudBaseResponse.class);
                        }
                    })
                    .setBaseUrl("https://cloud-disk.example/")
                    .create(CloudDiskApi.class)
                    .updateCopyRight(copyRight.getObjectid(), copyRight.getPuid(), intro)
                    .observe(this, new Observer<ApiResult<CloudBaseResponse>>() {
                        @Override
                        public void onChanged(@Nullable ApiResult<CloudBaseResponse> result) {
                            // Loading shows the overlay, and success hides it and passes the
                            // parsed response to onSaved. An error only hides it, leaving the
                            // editor open with its text.
                            if (result.isLoading()) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else if (result.isSuccess()) {
                                loadingView.setVisibility(View.GONE);
                                onSaved(result.data, intro);
                            } else if (result.isError()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View mode hides the Save button and the keyboard. Edit mode shows the button labelled Save,
     * blue and enabled when isEnable is true and grey and disabled otherwise; saveEnable becomes
     * true in edit mode either way.
     */
    private void updateSaveBtnStatus(boolean isEnable) {
        if (!editMode) {
            rightButton.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(getWindow().getDecorView());
        } else  {
            saveEnable = true;
            rightButton.setText(R.string.commen_Save);
            if (isEnable) {
                rightButton.setTextColor(Color.parseColor("#0099FF"));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
            } else {
                rightButton.setTextColor(Color.parseColor("#999999"));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(false);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_COPY_RIGHT && resultCode == RESULT_OK && data != null) {
            copyRight = data.getParcelableExtra("copyRight");
            bindCopyRight();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("copyRight", copyRight);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CloudCopyRightActivity.class.getName());
        setContentView(R.layout.activity_cloud_copy_right);
        // Extras are read before super.onCreate and initViews, since the soft-input mode below and
        // the binding depend on them.
        copyRight = getIntent().getParcelableExtra("copyRight");
        editMode = getIntent().getBooleanExtra("edit", false);
        token = getIntent().getStringExtra("token");
        // Show the keyboard only when editing
        if (!editMode) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        super.onCreate(savedInstanceState);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Example: a paste that makes the text 230 characters long passes 230 >= 201, so the first 200
     * are written back through showIntro. That fires textWatcher again with 200 characters, where
     * the check fails and the chain stops; the toast is formatted with 200.
     */
    private void enforceLengthLimit(Editable editable) {
        int maxLen = 200;
        if (editable.length() >= maxLen + 1) {
            String subStr = editable.subSequence(0, maxLen).toString();
            showIntro(subStr);

            ToastUtils2.showText(this, String.format(getString(R.string.group_interduce_message), maxLen));
        }

    }

    /**
     * Acts only when the server reports success: the sent text becomes the note's intro and the
     * note is returned with RESULT_OK before finishing. A null response or a false result leaves
     * the editor open with no message.
     */
    private void onSaved(CloudBaseResponse response, String newIntro) {
        if (response != null && response.getResult()) {
            Intent intent = new Intent();
            copyRight.setIntro(newIntro);
            intent.putExtra("copyRight", copyRight);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call in the tracing agent's
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CloudCopyRightActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CloudCopyRightActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CloudCopyRightActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CloudCopyRightActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CloudCopyRightActivity.class.getName());
        super.onStop();
    }
}
