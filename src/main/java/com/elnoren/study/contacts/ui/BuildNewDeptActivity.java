/*
 * Lets the user create a department or rename an existing one, and can pass a newly created
 * department on to a person picker. onCreate reads the intent extras (parent id, the department to
 * rename, the newTeamDept flag) and wires the views. A text watcher enables the confirm button
 * only when the trimmed name is non-empty and, when renaming, differs from the current name.
 * Confirm runs submit, which picks create or update and calls saveDepartment; that observes a
 * LiveData from the view model and either shows an error toast or finishes. Success is also
 * recorded in static fields: deptSaved here and DeptPersonFragment.renamedDeptName.
 */
package com.elnoren.study.contacts.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.viewmodel.BuildDeptViewModel;
import com.gartetor.to.TData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.base.json.JsonParserProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import app.study.common.contacts.ContactsKeys;
import common.core.util.KeyboardUtil;
import com.elnoren.core.BaseActivity;
import app.study.core.base.FragmentLauncher;
import app.study.core.style.ActivityStyle;
import app.study.team.ui.dept.DeptPersonFragment;
import app.lib.util.ClickUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener for the back, confirm and clear views, and onClick tells
 * them apart by identity.
 */
@NBSInstrumented
public class BuildNewDeptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to FragmentLauncher.startForResult when the person picker is opened
     * after a department is created.
     */
    public static final int REQUEST_CODE_SELECT_PERSON = 0x15;
    public static final int REQUEST_CODE_EDIT_DEPT = 0x16;


    /**
     * Obtained through ViewModelProviders in onCreate, so it is scoped to this activity; its
     * submitDept supplies the LiveData kept in commitLD.
     */
    public BuildDeptViewModel viewModel;


    public TextView titleView;

    public EditText nameInput;
    public Button leftButton;
    public Button rightButton;
    public ImageView clearButton;

    /**
     * Longest name kept by the watcher, which deletes text from this index onward; for example, a
     * 20-character name with no spaces is cut back to its first 16.
     */
    public int maxNameLength = 16;
    /**
     * Parent id for a new department, taken from the "pid" extra and set to "" when absent so it
     * can still go into the request map.
     */
    public String pid;
    /**
     * Department being renamed, from the "dept" extra; null means create mode, which decides the
     * title, the enable rule, submit's branch and what happens after success.
     */
    public ContactsDepartmentInfo dept;
    /**
     * From the "newTeamDept" extra, default 0; only the value 2 sends a successful save on to the
     * person picker.
     */
    public int newTeamDept = 0;
    public View pbWait;
    public LoaderManager loaderManager;

    /**
     * Static, so it stays set after this activity finishes; it is set true on every successful
     * save and never reset in this class.
     */
    public static boolean deptSaved = false;

    public InputMethodManager inputMethodManager;

    /**
     * Replaced on each submit by a new LiveData, which is observed with this activity as the
     * lifecycle owner.
     */
    public LiveData<TData<String>> commitLD;

    /**
     * Holds the trimmed, not yet URL-encoded name of a rename request, which is copied into
     * DeptPersonFragment.renamedDeptName when the rename succeeds.
     */
    public String startActivityJson = "";

    public NBSTraceUnit traceUnit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns at the end closes it, so
        // the whole creation is measured.
        NBSTraceEngine.startTracing(BuildNewDeptActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_dept_edit);
        viewModel = ViewModelProviders.of(this).get(BuildDeptViewModel.class);
        ActivityStyle.apply(this);
        // Must run before the dept handling below, because it finds titleView and nameInput and
        // sets the default title that rename mode replaces.
        initViews();
        loaderManager = getSupportLoaderManager();
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        pid = getIntent().getStringExtra("pid");
        newTeamDept = getIntent().getIntExtra("newTeamDept", 0);
        if (pid == null) {
            pid = "";
        }
        dept = (ContactsDepartmentInfo) getIntent().getParcelableExtra("dept");
        if (dept != null) {
            titleView.setText(getString(R.string.common_rename));
            // setText fires the text watcher, which sees the unchanged name and leaves confirm
            // disabled; the cursor then goes to the end of the name.
            nameInput.setText(dept.getName());
            nameInput.setSelection(dept.getName().length());
        }
        //刚开始默认不可点
        rightButton.setTextColor(0xFFB3B3B3);
        // Overrides the blue enabled style given in initViews, so confirm stays off until the
        // watcher sees an acceptable name.
        rightButton.setClickable(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.pcenter_contents_team);
        nameInput = (EditText) findViewById(R.id.editName);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setTextColor(0xFF0099FF);
        rightButton.setTextSize(15.0f);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.ok_button));
        rightButton.setOnClickListener(this);
        pbWait = findViewById(R.id.pbWait);
        pbWait.setVisibility(View.GONE);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the check, so a name made only of spaces counts as
                // empty: the clear icon is hidden and confirm is disabled.
                String string = s.toString().trim();
                if (StringUtils2.isEmpty(string)) {
                    clearButton.setVisibility(View.GONE);
                    rightButton.setTextColor(0xFFB3B3B3);
                    rightButton.setClickable(false);
                } else {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    rightButton.setTextColor(0xFF0099FF);
                    rightButton.setClickable(true);
                    // In rename mode, confirm is disabled again when the trimmed text equals the
                    // current name, so typing the same name back leaves nothing to submit.
                    if (dept != null) {
                        if (dept.getName().equals(string)) {
                            rightButton.setTextColor(0xFFB3B3B3);
                            rightButton.setClickable(false);
                        } else {
                            rightButton.setTextColor(0xFF0099FF);
                            rightButton.setClickable(true);
                        }
                    }
                }

                // Over-long input shows a toast and the excess is deleted from the Editable; that
                // edit runs this watcher again with the shorter text.
                if (string.length() > maxNameLength) {
                    ToastUtils2.show(BuildNewDeptActivity.this,
                            getResources().getString(R.string.department_create));
                    s.delete(maxNameLength, string.length());
                    string = s.toString().trim();
                }
            }
        });
        // The keyboard is requested 100 ms later, once the layout is set up; showSoftInput skips
        // it if the activity is already finishing.
        nameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(nameInput);
            }
        }, 100L);
    }

    public void showSoftInput(final View view) {
        if (isFinishing()) {
            return;
        }
        KeyboardUtil.showSoftInput(this, view);
    }

    public void hideKeyboard() {
        // Uses the input's window token; it runs before leaving through the back button and again
        // when a submit result arrives.
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.equals(leftButton)) {
            hideKeyboard();
            finish();
        } else if (v.equals(rightButton)) {
            // ClickUtils.isFastClick with a 500 ms window filters repeated taps, so one confirm
            // does not send two requests; the click exit hook still runs before the early return.
            if (ClickUtils.isFastClick(500L)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            submit();
        } else if (v.equals(clearButton)) {
            // Clearing the text also triggers the watcher, which hides the clear icon and disables
            // confirm.
            nameInput.setText("");
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                rightButton.setTextColor(0xFFB3B3B3);
                rightButton.setClickable(false);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * An empty name only shows a toast. Create mode sends type 0 with the parent id. A rename to
     * the same name just closes with no request; any other rename sends type 1 with the department
     * id and an empty pid.
     */
    private void submit() {
        String name = nameInput.getText().toString().trim();
        if (StringUtils2.isEmpty(name)) {
            ToastUtils2.show(this, "部门名不能为空");
        } else {
            if (dept == null) {
                String inputName = name.trim();
                saveDepartment(0, inputName, pid, "");
            } else {
                if (name.equals(dept.getName())) {
                    finish();
                } else {
                    String inputName = name.trim();
                    saveDepartment(1, inputName, "", dept.getId());
                }
            }
        }
    }


    private void saveDepartment(final int type, String deptName, String pid, final String deptId) {
        // Names with rejected characters stop here with a toast, before the progress view appears
        // or a request is built.
        if (hasInvalidChars(deptName)) {
            ToastUtils2.show(this, "部门名称不能包含表情字符");
            return;
        }
        pbWait.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        String urlPath = "";
        // Create sends pid and needCode=1 to createDept; update sends deptid to updateDept and
        // keeps the unencoded name for the success path.
        if (type == 0) {
            params.put("pid", pid);
            params.put("needCode", "1");
            urlPath = "createDept";
        } else {
            startActivityJson = deptName;
            params.put("deptid", deptId);
            urlPath = "updateDept";
        }
        try {
            // The name is URL-encoded as UTF-8 before it reaches the view model, so a space
            // becomes "+"; if encoding throws, deptName keeps the raw text.
            deptName = URLEncoder.encode(deptName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        commitLD = viewModel.submitDept(this, urlPath, deptName, params);
        commitLD.observe(this, new Observer<TData<String>>() {

            @Override
            public void onChanged(@Nullable TData<String> tData) {
                // Every result hides the progress view and the keyboard. A null result, or a
                // result code other than 1, is a failure: the server message is shown, or a
                // default message chosen by type.
                pbWait.setVisibility(View.GONE);
                hideKeyboard();
                if (tData == null || tData.getResult() != 1) {
                    String msg = tData != null ? tData.getErrorMsg() : null;
                    if (StringUtils2.isEmpty(msg)) {
                        if (type == 0) {
                            msg = "抱歉，创建部门失败~~(>_<)~~，请稍后再试";
                        } else {
                            msg = "抱歉，部门重命名失败~~(>_<)~~，请稍后再试";
                        }
                    }
                    ToastUtils2.show(BuildNewDeptActivity.this, msg);
                    return;
                }
                // With newTeamDept 2, the response data is taken as the new department's JSON and
                // handed to the picker before this activity finishes.
                if (newTeamDept == 2) {
                    String deptJson = tData.getData();
                    startPersonPicker(deptJson);
                    deptSaved = true;
                    finish();
                } else {
                    deptSaved = true;
                    finish();
                    // A successful rename publishes the new name through DeptPersonFragment's
                    // static field.
                    if (dept != null) {
                        DeptPersonFragment.renamedDeptName = startActivityJson;
                    }
                }

            }
        });
    }

    // 启动选人页面
    private void startPersonPicker(String deptJson) {
        // Empty response data skips the picker, but the caller still sets deptSaved and finishes.
        if (!TextUtils.isEmpty(deptJson)) {
            Bundle bundle = new Bundle();
            ContactsDepartmentInfo d = parseDepartment(deptJson);
            bundle.putParcelable("dept", d);
            bundle.putString("deptJsonData", deptJson);
            bundle.putInt("TeamCode", 2);
            bundle.putBoolean("showDeptList", true);// 部门
            bundle.putBoolean("showSearchHeader", true);// 搜索
            bundle.putInt(ContactsKeys.KEY_MODE, ContactsKeys.MODE_SELECT);
            // BuildPersonActivity's static completed flag is cleared before the picker fragment is
            // launched for a result.
            BuildPersonActivity.completed = false;
            FragmentLauncher.startForResult(BuildNewDeptActivity.this, DeptPersonFragment.class, bundle,
                    REQUEST_CODE_SELECT_PERSON);
        }
    }

    private ContactsDepartmentInfo parseDepartment(String json) {
        // Uses the shared Gson from JsonParserProvider and parses through the instrumentation
        // wrapper when it is a Gson instance.
        Gson gson = JsonParserProvider.get();
        return !(gson instanceof Gson) ? gson.fromJson(json, ContactsDepartmentInfo.class)
                : NBSGsonInstrumentation.fromJson(gson, json, ContactsDepartmentInfo.class);
    }

    // 判断字符串中是否包含非法字符
    private boolean hasInvalidChars(String s) {
        int len = s.length();
        // Checks one UTF-16 char at a time and stops at the first rejected one. Emoji are stored
        // as surrogate pairs in 0xD800–0xDFFF, a range isValidXmlChar refuses, so they make the
        // name invalid.
        for (int i = 0; i < len; i++) {
            char chr = s.charAt(i);
            if (!isValidXmlChar(chr)) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidXmlChar(char chr) {
        // Accepts 0x0, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD; control
        // characters such as 0x1 and the values 0xFFFE and 0xFFFF are rejected.
        return chr == 0x0 || chr == 0x9 || chr == 0xA || chr == 0xD || (chr >= 0x20 && chr <= 0xD7FF)
                || (chr >= 0xE000 && chr <= 0xFFFD) || (chr >= 0x10000 && chr <= 0x10FFFF);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the instrumentation before default handling, so back still
        // closes the activity as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, BuildNewDeptActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Is called when activity start time
     */
    @Override
    public void onStart() {
        // The start is reported before super.onStart and the end mark after it, bracketing the
        // default work.
        NBSApplicationStateMonitor.getInstance().activityStarted(BuildNewDeptActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Is called when activity restart
     */
    @Override
    public void onRestart() {
        // The begin and end hooks wrap super.onRestart so only the default restart is measured.
        NBSAppInstrumentation.activityRestartBeginIns(BuildNewDeptActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Is called when activity resume
     */
    @Override
    public void onResume() {
        // The begin and end hooks wrap super.onResume in the same way.
        NBSAppInstrumentation.activityResumeBeginIns(BuildNewDeptActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Is called when activity stop
     */
    @Override
    public void onStop() {
        // The stop is reported before super.onStop, with no matching end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(BuildNewDeptActivity.class.getName());
        super.onStop();
    }
}
