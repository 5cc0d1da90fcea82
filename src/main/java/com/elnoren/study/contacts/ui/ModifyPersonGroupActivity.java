/*
 * Screen for naming a contact group. With no "personGroup" extra in the launching intent it
 * creates a new group; with one it renames that group, and the title and prefilled text follow
 * that choice. A text watcher on the name field trims the input, enables the Done button and clear
 * icon only while the trimmed name is non-empty, and caps the name at 16 characters. Done runs
 * saveGroupName, which checks the name and calls createGroup or renameGroup. Both hand the work to
 * ContactManager with a callback that shows a progress view while it runs, closes the screen when
 * the returned TData reports result 1, and otherwise toasts its error message or a fallback text.
 */
package com.elnoren.study.contacts.ui;

import android.content.Context;
import android.os.Bundle;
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

import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.gartetor.to.TData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.core.BaseActivity;
import lib.app.base.theme.ThemeHelper;
import lib.base.task.TaskCallback;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

/**
 * 创建和重命名分组的Activity
 */
@NBSInstrumented
public class ModifyPersonGroupActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_CREATE  = 21;
    public static final int REQUEST_CODE_EDIT    = 22;

    /**
     * Group being renamed, read from the intent in onCreate. Null means the screen creates a new
     * group, and both initViews and saveGroupName branch on this.
     */
    public PersonGroup personGroup = null;
    //标题
    public TextView titleView;
    //界面左边按钮
    public Button leftButton;
    //界面右边按钮
    public Button rightButton;
    public EditText nameEdit;
    public ImageView clearIcon;
    //请求加载的
    public View waitView;

    public ContactManager contactManager;

    public LoaderManager loaderManager;

    public InputMethodManager inputMethodManager;

    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ModifyPersonGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.fragment_self_dept_edit);

        // Must be read before initViews, which picks the title and the prefilled name from it.
        personGroup = (PersonGroup) getIntent().getParcelableExtra("personGroup");
        initViews();

        loaderManager = getSupportLoaderManager();

        // These are set after initViews. contactManager and inputMethodManager are used only by
        // click and request handlers, which run after onCreate returns.
        contactManager = ContactManager.getInstance(this);

        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Expects already trimmed text. Non-empty text shows the clear icon and makes Done clickable
     * in the active colour; empty text hides the icon and greys out Done so it cannot be clicked.
     */
    private void updateClearButton(String text) {
        if (!TextUtils.isEmpty(text)) {
            clearIcon.setVisibility(View.VISIBLE);
            rightButton.setClickable(true);
            rightButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        } else {
            clearIcon.setVisibility(View.GONE);
            rightButton.setClickable(false);
            rightButton.setTextColor(getResources().getColor(R.color.normal_gray));
        }
    }

    private void initViews() {
        // The first line is titlebar
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.message_new_group));
        // The title starts as the new-group text and is replaced by the rename text when a group
        // was passed in.
        if (personGroup != null) {
            titleView.setText(getString(R.string.note_Rename));
        }

        //初始化控件
        nameEdit = (EditText) findViewById(R.id.editName);
        nameEdit.setHint(R.string.persongroup_create_hint);
        // Prefills the current name with the cursor at its end. This runs before the watcher is
        // attached, so it triggers no watcher callback.
        if (personGroup != null && !TextUtils.isEmpty(personGroup.getName())) {
            String note = personGroup.getName();
            nameEdit.setText(note);
            nameEdit.setSelection(note.length());
        }
        clearIcon = (ImageView) findViewById(R.id.iv_delete);
        clearIcon.setOnClickListener(this);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText(getString(R.string.comment_done));
        rightButton.setTextSize(16.0F);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works on the trimmed text, so a name made only of spaces counts as empty.
                String filterStr = s.toString().trim();
                if (StringUtils2.isEmpty(filterStr)) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    if (clearIcon.getVisibility() == View.GONE) {
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                }
                updateClearButton(filterStr);

                // Caps the name at 16 characters. Typing a 17th character gives a length of 17, so
                // a toast is shown and the characters from index 16 to 17 are deleted, leaving 16.
                // That delete fires this watcher again, but at length 16 nothing more is removed.
                if(filterStr.length() > 16){
                	ToastUtils2.show(ModifyPersonGroupActivity.this, R.string.persongroup_create);
                	s.delete(16, filterStr.length());// 最多16个字
                }
            }
        });

        // setOnClickListener above makes rightButton clickable again. This call runs after it so
        // that an empty prefilled name leaves Done disabled.
        updateClearButton(nameEdit.getText().toString().trim());
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Back hides the keyboard and cancels. Done validates and saves. The clear icon empties
        // the field, and through the watcher that hides the icon and disables Done.
        if (v.equals(leftButton)) { // Button return back
            hideKeyboard();
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.equals(rightButton)) {
            saveGroupName();
        } else if (v.equals(clearIcon)) { //清除
            nameEdit.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    //创建和重命名共用的函数，需要用personGroup来判断
    private void saveGroupName() {
        // Checks run in order. An empty trimmed name shows a toast and stops. With no group a
        // create is sent. When renaming, a name equal to the old one after trimming (" Work "
        // against "Work") shows a toast and sends no request.
        String groupName = nameEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(groupName)) {
            ToastUtils2.show(this, "分组名不能为空");
            return;
        }
        if (personGroup == null) {
            createGroup(groupName);
        } else {
            if (groupName.equals(personGroup.getName())) {
                ToastUtils2.show(this, "分组名没有变化");
                return;
            } else {
                renameGroup(groupName);
            }
        }
    }

    private void renameGroup(String newName) {
        // The group id is sent as text by concatenating it with "". A null result only hides the
        // progress view and leaves the screen open for another attempt; result 1 finishes the
        // screen.
        contactManager.updateGroup(personGroup.getId() + "", newName, new TaskCallback() {
            @Override
            public void onPreExecute() {
                waitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                waitView.setVisibility(View.GONE);
                if (result == null) {
                    return;
                }
                TData tData = (TData) result;
                if (tData.getResult() == 1) {
                    finish();
                } else {
                    // Uses the server's error message when there is one, and the fixed fallback
                    // text otherwise.
                    String errorText = tData.getErrorMsg();
                    if (StringUtils2.isEmpty(errorText)) {
                        errorText = "抱歉，修改分组失败~~(>_<)~~，请稍后再试";
                    }
                    ToastUtils2.show(ModifyPersonGroupActivity.this, errorText);
                }
            }

            @Override
            public void onUpdateProgress(Object value) {

            }
        });
    }

    private void createGroup(String groupName) {
        contactManager.createGroup(groupName, new TaskCallback() {
            @Override
            public void onPreExecute() {
                waitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                waitView.setVisibility(View.GONE);
                if (result == null) {
                    return;
                }
                TData tData = (TData)result;
                if (tData.getResult() == 1) {
                    // Reports RESULT_OK to the caller before finishing.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String errorText = tData.getErrorMsg();
                    if (StringUtils2.isEmpty(errorText)) {
                        errorText = "抱歉，获取分组列表失败~~(>_<)~~，请稍后再试";
                    }
                    ToastUtils2.show(ModifyPersonGroupActivity.this, errorText);
                }
            }

            @Override
            public void onUpdateProgress(Object value) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ModifyPersonGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ModifyPersonGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ModifyPersonGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ModifyPersonGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ModifyPersonGroupActivity.class.getName());
        super.onStop();
    }
}
