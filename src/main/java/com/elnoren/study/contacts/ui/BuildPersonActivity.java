/*
 * Lets the user add contacts under the parent id passed in as "pid", either by typing a name,
 * phone and email or by picking people from several picker screens. Every path ends in
 * submitPersons, which turns the people into a JSON "users" string and runs a loader against the
 * add-person URL for parentId. onCreate reads the launch extras and then opens the department
 * picker at once. Picker results come back through onActivityResult, which takes the selected
 * people from the result intent, from SelectedPersonCache or from the group-chat selector, and
 * submits any non-empty list. A success sets the static personAdded flag and finishes the screen;
 * a failure shows a toast and leaves the screen open for another try.
 */
package com.elnoren.study.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import com.elnoren.study.contacts.ui.AttentionMemberActivity;
import app.core.module.contacts.data.SelectedPersonCache;
import com.elnoren.mobile.ApiUrls;
import lib.app.mobile.chat.ChatConstants;
import core.app.main.launch.IntentLauncher;
import core.study.main.selector.ContactSelector;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人
 */
@NBSInstrumented
public class BuildPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the "from" extra by the three pickers that open ContactsPersonActivity: contacts,
     * self contacts and department list.
     */
    public static final String FROM_ADD_GROUP_MEMBER = "addGroupMember";

    /**
     * Request code for SystemContactsActivity; its result list is read from the "selectedItems"
     * extra.
     */
    public static final int REQUEST_SYS_CONTACTS = 1;
    public LoaderManager loaderManager;
    /**
     * Loader id for the submit request. submitPersons destroys this id before calling initLoader,
     * because initLoader on a live id would reuse the old loader and ignore the new arguments.
     */
    public static final int LOADER_ID_SUBMIT = 22;

    /**
     * Set to true only after the server answers with result 1, just before this screen finishes;
     * being static, it can still be read after this instance is gone.
     */
    public static boolean personAdded;
    /** Whether a person pick opened from the department screen finished; cleared before one opens. */
    public static boolean completed;
    /**
     * Reset to false in onCreate and set to true by any RESULT_OK return, even when no people come
     * back with it.
     */
    public static boolean hasResult;

    public int limit = 16;

    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public View searchBar;
    public View fromContactsView;
    public View fromSysContactsView;
    public TextView addButton;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText emailInput;

    public View waitView;

    public InputMethodManager inputMethodManager;

    /**
     * Anchored, so find() must match the whole string: 11 digits, a leading 1, then 3, 5, 7 or 8.
     * For example "13812345678" passes and "14612345678" fails on its second digit.
     */
    public Pattern phonePattern = Pattern.compile("^1(3|5|7|8)[0-9]{9}$");
    public Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * From the "pid" launch extra. It is passed to the department picker and used to build the
     * submit URL, and submitPersons sets it to "" when it is null.
     */
    public String parentId;
    public PersonGroup personGroup;
    /**
     * Replaced in onCreate by the "list_person" extra, which is null when the launcher did not
     * send one; it is passed on only to the attention picker.
     */
    public ArrayList<ContactPersonInfo> personList = new ArrayList<>();
    /**
     * From the "addPerson" extra (false when absent) and passed unchanged to the department
     * picker.
     */
    public boolean addPerson = false;
    public RelativeLayout selfContactsLayout;
    public RelativeLayout friendLayout;
    public RelativeLayout groupLayout;
    public RelativeLayout personGroupLayout;
    public RelativeLayout myAttentionLayout;
    public RelativeLayout attentionMyLayout;
    public RelativeLayout groupChatLayout;
    public RelativeLayout rootContactsLayout;
    public NBSTraceUnit nbsTraceUnit;


    public static final int REQUEST_SEARCH = 0x1;
    /**
     * Shared by the group-member, self-contacts, group, add-member and department pickers, so
     * onActivityResult handles all their results the same way.
     */
    public static final int REQUEST_FOLLOWER = 0x3;
    public static final int REQUEST_FRIENDS = 0x4;
    public static final int REQUEST_CHOICE_PERSON = 0x5;


    private void openFriendsPlaceholder() {
    }


    /**
     * Single-select group-chat picker with an empty preselection. Its result is decoded by the
     * same selector's parseResult under REQUEST_CHOICE_PERSON.
     */
    private void openChoicePersonSelector(){
        Bundle bundle = new Bundle();
        bundle.putInt(ChatConstants.KEY_CHOICE_TYPE, ChatConstants.CHOICE_TYPE_SELECT);
        bundle.putBoolean("choiceModel", true);
        bundle.putBoolean("onlyChoicePerson", true);
        bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
        ContactSelector.groupChatSelector().select(this,null,bundle, REQUEST_CHOICE_PERSON);
    }

    /**
     * Attention list with isfollower 0. Its result arrives under REQUEST_FOLLOWER, so the people
     * are read from "selectedItems" or from SelectedPersonCache.
     */
    private void openFollowerList() {
        Intent intent = new Intent(this,AttentionMemberActivity.class);
        intent.putExtra(ChatConstants.KEY_CHOICE_TYPE,ChatConstants.CHOICE_TYPE_SELECT);
        intent.putExtra("choiceModel",true);
        intent.putExtra("isfollower",0);
        intent.putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>());
        IntentLauncher.startForResult(this, intent, REQUEST_FOLLOWER);
    }

    /**
     * Opens the person page with SOURCE_CONTACTS as its source; openFriendSelector sends the same
     * extras but with SOURCE_ORGANIZATION.
     */
    private void openGroupMemberPicker() {
        Intent intent = new Intent(this, ContactsPersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", FROM_ADD_GROUP_MEMBER);
        bundle.putInt(ChatConstants.KEY_CHOICE_TYPE, ChatConstants.CHOICE_TYPE_ADD_MEMBER);
        bundle.putInt(ChatConstants.KEY_SOURCE_TYPE, ChatConstants.SOURCE_CONTACTS);
        bundle.putBoolean("onlyChoicePerson", true);
        bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_FOLLOWER);
    }

    /**
     * Starts from the extras this screen was launched with, so pid, personGroup and the other
     * launch values go along to the group selector. It uses an empty bundle when there were none.
     */
    private void openGroupPicker(){
        Bundle extras = getIntent().getExtras();
        if(extras == null){
            extras = new Bundle();
        }
        extras.putParcelableArrayList ("selectedItems", new ArrayList<ContactPersonInfo>());
        extras.putBoolean("onlyChoicePerson",true);
        ContactSelector.groupSelector().selectMembers(this,null,extras,REQUEST_FOLLOWER);
    }

    private void openFriendSelector(){
        Intent intent = new Intent(this,ContactsPersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from",FROM_ADD_GROUP_MEMBER);
        bundle.putInt(ChatConstants.KEY_CHOICE_TYPE,ChatConstants.CHOICE_TYPE_ADD_MEMBER);
        bundle.putInt(ChatConstants.KEY_SOURCE_TYPE,ChatConstants.SOURCE_ORGANIZATION);
        bundle.putBoolean("onlyChoicePerson", true);
        bundle.putParcelableArrayList("selectedItems",new ArrayList<ContactPersonInfo>());
        intent.putExtras(bundle);
        startActivityForResult(intent,REQUEST_FOLLOWER);
    }

    /**
     * Attention list with isfollower 1, which also gets personList as "list_person". It uses
     * REQUEST_FRIENDS, whose result is taken only from SelectedPersonCache, never from the
     * returned intent.
     */
    private void openAttentionPicker() {
        Intent intent = new Intent(this,AttentionMemberActivity.class);
        intent.putExtra(ChatConstants.KEY_CHOICE_TYPE,ChatConstants.CHOICE_TYPE_SELECT);
        intent.putExtra("choiceModel",true);
        intent.putExtra("isfollower", 1);
        intent.putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>());
        intent.putParcelableArrayListExtra("list_person",personList);
        IntentLauncher.startForResult(this, intent, REQUEST_FRIENDS);
    }

    /**
     * Reached only through personGroupLayout, which initViews hides.
     */
    private void openAddMemberPicker() {
        Intent intent = new Intent(this, ContactsPersonActivity.class);
        intent.putExtra(ChatConstants.KEY_CHOICE_TYPE, ChatConstants.CHOICE_TYPE_SELECT);
        intent.putExtra("isAddMember", true);
        intent.putExtra("showSearchHeader", true);
        intent.putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>());
        IntentLauncher.startForResult(this, intent, REQUEST_FOLLOWER);
    }

    private void openSystemContacts() {
        startActivityForResult(new Intent(this, SystemContactsActivity.class), REQUEST_SYS_CONTACTS);
    }

    private void submitNewPerson() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();

        if (StringUtils2.isEmpty(name)) {
            ToastUtils2.show(this, "姓名不能为空");
            return;
        }
        if (StringUtils2.isEmpty(phone) && StringUtils2.isEmpty(email)) {
            ToastUtils2.show(this, "手机和邮件不能同时为空");
            return;
        }

        if (!StringUtils2.isEmpty(phone) && !phonePattern.matcher(phone).find()) {
            ToastUtils2.show(this, "手机号码格式不正确");
            return;
        }

        if (!StringUtils2.isEmpty(email) && !emailPattern.matcher(email).find()) {
            ToastUtils2.show(this, "邮箱格式不正确");
            return;
        }

        // Builds a one-person list so hand-typed entries go through the same submit path as picker
        // results.
        ContactPersonInfo person = new ContactPersonInfo();
        person.setName(name);
        person.setPhone(phone);
        person.setEmail(email);

        List<ContactPersonInfo> persons = new ArrayList<>();
        persons.add(person);
        submitPersons(persons);
    }

    /**
     * 打开组织通校录
     */
    public void openDeptList() {
        // Department picker for parentId. It carries personGroup and addPerson through and starts
        // with an empty "selectedItems" list.
        Intent intent = new Intent(this, ContactsPersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDeptList", true);
        bundle.putBoolean("showSearchHeader",true);
        bundle.remove("dept");
        bundle.putInt(ChatConstants.KEY_SOURCE_TYPE, ChatConstants.SOURCE_ORGANIZATION);
        bundle.putInt("newTeamDept", 2);
        bundle.putString("pid", parentId);
        bundle.putString("from", FROM_ADD_GROUP_MEMBER);
        bundle.putInt(ChatConstants.KEY_CHOICE_TYPE, ChatConstants.CHOICE_TYPE_ADD_MEMBER);
        bundle.putBoolean("onlyChoicePerson", true);
        bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
        bundle.putParcelable("personGroup", personGroup);
        bundle.putBoolean("addPerson", addPerson);
        // Clears the shared selection before the picker opens, so a REQUEST_FOLLOWER result that
        // falls back to SelectedPersonCache never sees people from an earlier pick.
        SelectedPersonCache.setSelected(new ArrayList<ContactPersonInfo>());
        intent.putExtras(bundle);
        IntentLauncher.startForResult(this, intent, REQUEST_FOLLOWER);
    }

    /**
     * Uses nameInput's window token; any view in the same window would serve.
     */
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    /**
     * Binds the layout views and makes this activity the click listener for every clickable one.
     * The wait spinner starts hidden and is shown only while a submit runs.
     */
    public void initViews() {
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.myfriend_addmember));
        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_mobile);
        emailInput = findViewById(R.id.et_email);
        addButton = findViewById(R.id.tv_add);
        fromContactsView = findViewById(R.id.v_from_contacts);
        fromSysContactsView = findViewById(R.id.v_from_sys_contacts);
        leftButton = findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.btnRight);
        rightButton.setText(getString(R.string.yes));
        rightButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        rightButton.setTextSize(16.0F);
        rightButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        fromContactsView.setOnClickListener(this);
        fromSysContactsView.setOnClickListener(this);
        waitView = findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);

        friendLayout = findViewById(R.id.v_from_friend);
        friendLayout.setOnClickListener(this);
        selfContactsLayout = findViewById(R.id.v_from_self_contacts);
        selfContactsLayout.setOnClickListener(this);
        groupLayout = findViewById(R.id.v_from_group);
        groupLayout.setOnClickListener(this);
        personGroupLayout = findViewById(R.id.v_from_Person_group);
        personGroupLayout.setVisibility(View.GONE);
        personGroupLayout.setOnClickListener(this);
        myAttentionLayout = findViewById(R.id.v_from_my_attention);
        myAttentionLayout.setOnClickListener(this);
        attentionMyLayout = findViewById(R.id.v_from_attention_my);
        attentionMyLayout.setOnClickListener(this);
        groupChatLayout = findViewById(R.id.v_from_group_chat);
        groupChatLayout.setOnClickListener(this);
        rootContactsLayout = findViewById(R.id.v_from_root_contacts);
        rootContactsLayout.setOnClickListener(this);
        searchBar = findViewById(R.id.searchBar);
        searchBar.setVisibility(View.VISIBLE);
        searchBar.setOnClickListener(this);
    }

    public static LoaderManager loaderManagerOf(
            BuildPersonActivity activity) {
        return activity.loaderManager;
    }

    /**
     * Each person becomes a JSON object with name, phone and email, plus uid unless the type is 4.
     * The array is sent as JSON text in the "users" field, with the URL built from parentId. The
     * spinner is shown before the request and hidden in onLoadFinished.
     */
    public void submitPersons(List<ContactPersonInfo> persons) {
        loaderManager.destroyLoader(LOADER_ID_SUBMIT);
        waitView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        try {
            HashMap<String, Object> fieldsMap = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            JSONObject object;
            for (ContactPersonInfo info : persons) {
                object = new JSONObject();
                // A person of type 4 goes out with no uid key, so the server gets only their name,
                // phone and email; every other type also carries getUid().
                if (info.getType() != 4) {
                    object.put("uid", info.getUid());
                }
                object.put("name", info.getName());
                object.put("phone", info.getPhone());
                object.put("email", info.getEmail());
                jsonArray.put(object);
            }

            // The array is turned into a string through the instrumentation wrapper, so "users"
            // holds JSON text and not a JSONArray.
            fieldsMap.put("users", NBSJSONArrayInstrumentation.toString(jsonArray));
            // The URL builder then always gets a string; a missing pid is sent as "".
            if (parentId == null) {
                parentId = "";
            }
            args.putString("url", ApiUrls.getAddPersonUrl(parentId));
            args.putSerializable("fieldsMap", fieldsMap);
            // The args bundle with url and fieldsMap reaches onCreateLoader, which hands it to the
            // DepDataLoader.
            loaderManager.initLoader(LOADER_ID_SUBMIT, args, new ResultLoaderCallbacks());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the submit loader; they hold no state of their own and work on the enclosing
     * activity's fields.
     */
    public class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            Loader<TData<String>> loader = null;
            switch (id) {
                // Only LOADER_ID_SUBMIT creates a loader; any other id returns null.
                case LOADER_ID_SUBMIT:
                    loader = new DepDataLoader<>(BuildPersonActivity.this, args, String.class);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            // Destroying the loader on delivery means a finished submit is not handed back again,
            // and the next submitPersons starts a new request.
            loaderManager.destroyLoader(LOADER_ID_SUBMIT);
            waitView.setVisibility(View.GONE);
            // A result of 1 counts as success. Otherwise the toast shows getMsg, then getErrorMsg
            // if that is blank, then a fixed fallback text.
            if (data.getResult() == 1) {
                personAdded = true;
                BuildPersonActivity.this.finish();
            } else {
                String msg = data.getMsg();
                if (StringUtils2.isBlank(msg)) {
                    msg = data.getErrorMsg();
                }
                if (StringUtils2.isBlank(msg)) {
                    msg = "抱歉，添加联系人失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils2.show(BuildPersonActivity.this, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Non-OK results are dropped. REQUEST_FOLLOWER takes "selectedItems" from the intent and falls
     * back to SelectedPersonCache, even with no intent. REQUEST_FRIENDS reads only the cache, and
     * REQUEST_CHOICE_PERSON is decoded by the group-chat selector. Any other code, or a null or
     * empty list, submits nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        hasResult = true;
        List<ContactPersonInfo> persons = null;
        if (requestCode == REQUEST_SYS_CONTACTS&& data != null) {
            persons = data.getParcelableArrayListExtra("selectedItems");
        }else if (requestCode ==REQUEST_FOLLOWER){
            if (data != null){
                persons = data.getParcelableArrayListExtra("selectedItems");
            }
            if (persons == null){
                persons = SelectedPersonCache.getSelected(true);
            }
        }else if(requestCode == REQUEST_FRIENDS && data != null){
            persons = SelectedPersonCache.getSelected(true);
        }else if (requestCode == REQUEST_SYS_CONTACTS&& data != null) {
            persons = data.getParcelableArrayListExtra("selectedItems");
        }else if (requestCode == REQUEST_CHOICE_PERSON && data != null){
            persons = ContactSelector.groupChatSelector().parseResult(data.getExtras());
        }
        if (persons != null && !persons.isEmpty()) {
            submitPersons(persons);
        }
    }

    /**
     * Finds the tapped view by identity and runs its action. The instrumentation enter and exit
     * calls wrap every branch.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.equals(leftButton)) {
            hideKeyboard();
            this.finish();
        } else if (v.equals(rightButton) || addButton == v) {
            submitNewPerson();
        } else if (v == fromSysContactsView) {
            openSystemContacts();
        } else if (v == fromContactsView) {
            openGroupMemberPicker();
        }else if (v == selfContactsLayout){
            openFriendSelector();
        }else if (v == friendLayout){
            openFriendsPlaceholder();
        }else if (v == groupLayout){
            openGroupPicker();
        }else if (v == personGroupLayout){
            openAddMemberPicker();
        } else if (v == myAttentionLayout) {
            openAttentionPicker();
        }else if (v == attentionMyLayout){
            openFollowerList();
        }else if (v == groupChatLayout){
            openChoicePersonSelector();
        }else if (v == searchBar) {
            // Opens the all-person search with contacts shown and choice mode on, under
            // REQUEST_SEARCH.
            Intent intent = new Intent(this, AllPersonSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showContacts", true);
            bundle.putBoolean("choiceModel",true);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_SEARCH);
        }else if (v == rootContactsLayout){
            openDeptList();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * initViews must run before the department picker opens, and the launch extras must be read
     * before openDeptList, which passes parentId, personGroup and addPerson on. The picker opens
     * on every create, including a recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_person_edit);
        hasResult = false;
        initViews();
        // Taken after initViews but before any submit can happen, since submitPersons and the
        // callbacks use it directly.
        loaderManager = getSupportLoaderManager();
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        parentId = getIntent().getStringExtra("pid");
        personGroup = getIntent().getParcelableExtra("personGroup");
        personList = getIntent().getParcelableArrayListExtra("list_person");
        addPerson = getIntent().getBooleanExtra("addPerson", false);

        openDeptList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This override and the lifecycle overrides below only wrap the superclass call with
     * tracing-agent calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
