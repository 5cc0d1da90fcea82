/*
 * Lets the user build a list of people to add to a group and hands that list to the invite screen.
 * onCreate reads the launch arguments, binds views, builds the strip adapter and attaches click
 * handlers, in that order, because each step uses fields set by the one before. The search bar and
 * the organization, group, chat-contact and phone-contact entries each start a picker for a
 * result, under its own request code, and pass along the current selection. onActivityResult
 * replaces the shared selectedPersons with any non-empty result and refreshes the strip and the
 * confirm button. In multi mode the confirm button opens the invite screen, and a successful
 * invite finishes this activity with RESULT_OK.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.widget.HorizontalListView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.GroupInviteActivity;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.AddGroupMemberActivity;
import com.elnoren.study.contacts.ui.AllPersonSearchActivity;
import com.elnoren.study.contacts.ui.SystemContactsActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.contacts.ui.select.DeptSelectFragment;
import lib.app.contacts.ui.select.SelectedPersonAdapter;
import lib.app.contacts.ui.util.ContactsHelper;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import lib.app.mobile.chat.ChatConstants;
import lib.app.mobile.message.ui.ChatPersonPickerFragment;
import lib.app.mobile.message.util.PersonExtrasParser;

import java.util.ArrayList;

@NBSInstrumented
public class GroupAddMemberActivity extends BaseActivity {

    /**
     * Request codes 0xff00 to 0xff05 are all distinct, so onActivityResult can tell which picker
     * answered.
     */
    public final static int REQUEST_SEARCH_PERSON = 0xff00;

    public final static int REQUEST_GROUP_INVITE = 0xff01;

    public final static int REQUEST_SYSTEM_CONTACTS = 0xff02;

    public final static int REQUEST_SEL_GROUP_RECEIVER = 0xff03;

    public final static int REQUEST_CHOICE_PERSON = 0xff04;

    public final static int REQUEST_DEPT_SELECT = 0xff05;

    /**
     * Sent as the "from" string when the organization and phone-contact pickers are opened.
     */
    public final static String FROM_ADD_GROUP_MEMBER = "addGroupMember";
    /**
     * 创建群组成功
     */
    public final static String CREATE_GROUP_SUCCESS = "createGropuSuccess";

    /**
     * Values of the "from" int in the args bundle. FROM_SINGLE hides the confirm button, and
     * FROM_MULTI shows it and lets search and confirm use the current selection. Any other value
     * leaves the button as initViews set it, and confirm then does nothing.
     */
    public final static int FROM_SINGLE = 0x01;

    public final static int FROM_MULTI = 0x02;

    /**
     * Read from the args bundle and passed on to the invite screen. When it is non-null, its id is
     * sent to the group picker as choiceGroupId.
     */
    public Group groupInfo;

    public int fromType;

    /**
     * These come from the top-level intent extras, not the args bundle. groupType falls back to 1
     * when absent.
     */
    public String groupName;
    public int groupType;
    public String groupAvatarPath;

    public Button rightButton;
    public TextView titleView;
    public SearchBar searchBar;
    public View waitView;
    public TextView loadingView;
    public Button leftButton;
    /**
     * The one selection shared by every picker. The strip adapter displays it, pickers receive its
     * list_person, and the confirm button counts it. It is created with the object, so
     * updateConfirmButton finds it non-null from the first call in initViews.
     */
    public SelPersonInfo selectedPersons = new SelPersonInfo();
    public HorizontalListView personListView;
    public SelectedPersonAdapter personAdapter;
    public View placeholderView;
    public TextView noticeView;

    //组织架构
    public View organizationMemberView;
    //群组
    public View groupMemberView;
    //联系人
    public View chatMemberView;
    //手机通讯录
    public View phoneMemberView;

    public TextView contactTextView;

    public NBSTraceUnit traceUnit;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves the selection untouched. Because of this early
        // return, the resultCode checks inside the cases below are always true.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<ContactPersonInfo> result_data = null;
        switch (requestCode) {
            case REQUEST_SEARCH_PERSON:
            case REQUEST_SYSTEM_CONTACTS:
                if (resultCode == RESULT_OK) {
                    // Search and phone contacts return the full chosen list under selectedItems.
                    result_data = data.getParcelableArrayListExtra("selectedItems");
                    ArrayList<ContactsDepartmentInfo> dept_data = data.getParcelableArrayListExtra("selectedDeptItems");
                }
                break;
            case REQUEST_GROUP_INVITE:
                if (resultCode == RESULT_OK) {
                    // A completed invite ends this screen as well, reporting RESULT_OK to its
                    // caller. Returning here skips the strip refresh.
                    setResult(RESULT_OK);
                    finish();
                }
                return;
            case REQUEST_SEL_GROUP_RECEIVER:
            case REQUEST_DEPT_SELECT:
                if (resultCode == RESULT_OK && data != null) {
                    // The organization picker is given an empty selectedItems, and the real
                    // selection goes through ContactsHelper's cache. So when no list comes back,
                    // the cached one stands in.
                    result_data = data.getParcelableArrayListExtra("selectedItems");
                    if (result_data == null) {
                        result_data = ContactsHelper.getCachedSelectedPersons(true);
                    }
                } else {
                    break;
                }
                break;
            case REQUEST_CHOICE_PERSON:
                if (resultCode == RESULT_OK && data != null) {
                    // The chat person picker returns its choice inside the extras, which
                    // PersonExtrasParser decodes into a person list.
                    result_data = PersonExtrasParser.parseSelectedPersons(data.getExtras());
                } else {
                    break;
                }
                break;
            default:
                break;
        }
        // A missing list becomes empty, which covers an unknown code, null data or an absent
        // extra. An empty list hides the strip and keeps the earlier selectedPersons, because it
        // is only replaced when the result holds at least one person.
        if (result_data == null) {
            result_data = new ArrayList<ContactPersonInfo>();
        }
        if (result_data != null && result_data.isEmpty()) {
            personListView.setVisibility(View.GONE);

        } else {
            // For example, a picker returning 2 people stores them, shows the strip and turns the
            // button into 确定(2). The 11 matches the one passed to getPersonList by the button and
            // the search launch.
            selectedPersons.setPersonList(result_data, 11);
            personAdapter.notifyDataSetChanged();
            personListView.setVisibility(View.VISIBLE);

        }
        updateConfirmButton();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
                // Tracing starts before super.onCreate. activityCreateEndIns runs on both the
                // early-finish path and the normal end, so each traced create is closed.
                NBSTraceEngine.startTracing(GroupAddMemberActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_memeber);
        // Without the args bundle there is no group context, so the screen closes before any view
        // is looked up.
        if (!loadGroupArguments()) {
            finish();
                       NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // initAdapter needs rightButton and personListView from initViews, and bindClickListeners
        // needs every view found, so this order must hold.
        initViews();
        initAdapter();
        bindClickListeners();
                NBSAppInstrumentation.activityCreateEndIns();
    }

    private void launchChoicePersonPicker() {
        hideSoftInput();
        // Starts from this activity's own launch extras so the chat picker receives the same
        // context, falling back to an empty bundle. The current selection goes in under
        // selectedPersonItems.
        Bundle bd = getIntent().getExtras();
        if (bd == null) {
            bd = new Bundle();
        }
        bd.putInt(ChatConstants.KEY_CHAT_MODE, ChatConstants.MODE_CHOICE_PERSON);
        bd.putBoolean("choiceModel", true);
        bd.putBoolean("onlyChoicePerson", true);
        bd.putParcelableArrayList("selectedPersonItems", selectedPersons.list_person);
        ActivityLauncher.startForResult(this, ChatPersonPickerFragment.class, bd, REQUEST_CHOICE_PERSON);
    }

    private void updateConfirmButton() {
        // With nothing chosen the button is grey and unclickable. Otherwise it turns blue and
        // clickable and shows the count; for example, three people give 确定(3).
        if (selectedPersons == null || selectedPersons.getSize() == 0) {
            rightButton.setTextColor(getResources().getColor(R.color.gray_999999));
            rightButton.setClickable(false);
            rightButton.setText("确定");
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
            rightButton.setClickable(true);
            rightButton.setText("确定"
                    + "(" + selectedPersons.getPersonList(11).size() + ")");
        }
    }

    @NBSInstrumented
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int view_id = v.getId();

            if (searchBar == v) {
                openPersonSearch();
            } else if (view_id == R.id.btnLeft) {
                onBackPressed();
            } else if (view_id == R.id.btnRight) {
                // Confirm acts only in multi mode. It sends the chosen people with no departments
                // and addMemFrom 0, so showGroupInvite launches only if at least one person is
                // chosen.
                if (fromType == FROM_MULTI) {
                    showGroupInvite(selectedPersons.getPersonList(11),
                            null, 0);
                }
            } else if (view_id == R.id.addPhoneMember) {
                openSystemContacts();

            } else if (view_id == R.id.addGroupMemebr) {
                openGroupReceiverPicker();

            } else if (view_id == R.id.addChatMember) {
                launchChoicePersonPicker();

            }else if (view_id == R.id.addOrganizationMember) {
                openOrganizationPicker();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private void openPersonSearch() {
        Intent intent_search_person = new Intent(this, AllPersonSearchActivity.class);
        Bundle bundle_search_person = new Bundle();
        bundle_search_person.putBoolean("showContacts", true);
        bundle_search_person.putBoolean("choiceModel", true);
        // Only multi mode hands the search screen the current count and list. In other modes it
        // opens with nothing preselected.
        if (fromType == FROM_MULTI) {
            ArrayList<ContactPersonInfo> selList = selectedPersons.getPersonList(11);
            bundle_search_person.putInt("selCount", selList.size());
            bundle_search_person.putParcelableArrayList("selectedItems", selList);
        }
        intent_search_person.putExtras(bundle_search_person);
        startActivityForResult(intent_search_person, REQUEST_SEARCH_PERSON);
    }

    private boolean loadGroupArguments() {
        Intent intent = getIntent();
        // groupInfo and the mode come from the nested args bundle, which onCreate requires.
        Bundle bundle = intent.getBundleExtra("args");
        if (bundle == null) {
            return false;
        }
        groupInfo = (Group) bundle.get("groupInfo");
        fromType = bundle.getInt("from");
        groupName = intent.getStringExtra("name");
        groupType = intent.getIntExtra("groupType", 1);
        groupAvatarPath = intent.getStringExtra("groupAvterPath");
        return true;
    }

    private void initViews() {
        searchBar = (SearchBar) findViewById(R.id.searchBar);
        searchBar.setSearchText(R.string.elnoren_finding_hint);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getResources().getString(R.string.pcenter_notes_group_new_member));
        waitView = findViewById(R.id.pbWait);
        loadingView = (TextView) findViewById(R.id.tvLoading);
        waitView.setVisibility(View.GONE);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
        personListView = (HorizontalListView) findViewById(R.id.lv_search_person);
        personListView.setVisibility(View.GONE);

        organizationMemberView = findViewById(R.id.addOrganizationMember);
        groupMemberView = findViewById(R.id.addGroupMemebr);
        chatMemberView = findViewById(R.id.addChatMember);
        phoneMemberView = findViewById(R.id.addPhoneMember);
        contactTextView = (TextView) findViewById(R.id.tv_text_contact);
        contactTextView.setText(getResources().getString(R.string.pcenter_message_root_contacts));
        // This runs before initAdapter, so the button starts grey and unclickable. initAdapter
        // then hides it in single mode or relabels it with (0) in multi mode.
        updateConfirmButton();
    }

    private void initAdapter() {
        if (fromType == FROM_SINGLE) {
            rightButton.setVisibility(View.GONE);
        } else if (fromType == FROM_MULTI) {
            rightButton.setText(getString(R.string.commen_done) + "(0)");
            rightButton.setVisibility(View.VISIBLE);
        }
        // The adapter is built on selectedPersons itself. That is why setPersonList followed by
        // notifyDataSetChanged in onActivityResult redraws the strip without a new adapter.
        personAdapter = new SelectedPersonAdapter(this, selectedPersons);
        personListView.setAdapter(personAdapter);
    }

    private void bindClickListeners() {
        searchBar.setOnClickListener(new ClickHandler());
        leftButton.setOnClickListener(new ClickHandler());
        rightButton.setOnClickListener(new ClickHandler());
        organizationMemberView.setOnClickListener(new ClickHandler());
        groupMemberView.setOnClickListener(new ClickHandler());
        chatMemberView.setOnClickListener(new ClickHandler());
        phoneMemberView.setOnClickListener(new ClickHandler());
    }

    public void openOrganizationPicker() {
        // selectedItems is sent empty, and the current people are stored with
        // ContactsHelper.cacheSelectedPersons so onActivityResult can read them back if no list
        // returns. Departments are passed in the bundle directly.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDeptList", true);
        bundle.putBoolean("showSearchHeader", true);
        bundle.remove("dept");
        bundle.putInt(ChatConstants.KEY_DEPT_MODE, ChatConstants.MODE_ADD_GROUP_MEMBER);
        bundle.putInt("newTeamDept", 2);
        bundle.putString("from", GroupAddMemberActivity.FROM_ADD_GROUP_MEMBER);
        bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
        ContactsHelper.cacheSelectedPersons(selectedPersons.list_person);
        bundle.putParcelableArrayList("selectedDeptItems", selectedPersons.getDepartmentList(true));
        bundle.putBoolean("onlyChoicePerson", true);
        bundle.putInt("fromNotice", 1);
        bundle.putInt("fromType", 0);
        ActivityLauncher.startForResult(GroupAddMemberActivity.this, DeptSelectFragment.class, bundle, REQUEST_DEPT_SELECT);
    }

    private void launchGroupMemberPicker() {
        hideSoftInput();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, AddGroupMemberActivity.class);
        bundle.putString("from", FROM_ADD_GROUP_MEMBER);
        bundle.putParcelableArrayList("selectedItems", selectedPersons.list_person);
        bundle.putParcelableArrayList("selectedDeptItems", selectedPersons.getDepartmentList(true));
        bundle.putBoolean("selUserInDept", false);
        bundle.putBoolean("onlyChoicePerson", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_DEPT_SELECT);
        overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
    }

    private void openSystemContacts() {
        hideSoftInput();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, SystemContactsActivity.class);
        bundle.putString("from", FROM_ADD_GROUP_MEMBER);
        bundle.putParcelableArrayList("selectedItems", selectedPersons.list_person);
        bundle.putBoolean("choiceModel", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_SYSTEM_CONTACTS);
        overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
    }

    private void openGroupReceiverPicker() {
        Intent intent = new Intent(this, SelGroupReceiverActivity.class);
        // Forwards this activity's launch extras with the current selection added. choiceGroupId
        // is set only when groupInfo is known.
        Bundle args = getIntent().getExtras();
        args.putParcelableArrayList("selectedItems",selectedPersons.list_person);
        args.putBoolean("onlyChoicePerson", true);
        if (groupInfo != null) {
            args.putString("choiceGroupId", groupInfo.getId());
        }
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_SEL_GROUP_RECEIVER);
    }

    private void showGroupInvite(ArrayList<ContactPersonInfo> selectedPersons, ArrayList<ContactsDepartmentInfo> selectedDepts, int addMemFrom) {
        // Nothing is launched when both lists are null or empty. The people are handed over
        // through ContactsHelper.cacheInvitePersons rather than the bundle, while the group,
        // departments and addMemFrom go in the args bundle.
        if ((selectedPersons != null && !selectedPersons.isEmpty())
                || (selectedDepts != null && !selectedDepts.isEmpty())) {
            Intent intent = new Intent(this, GroupInviteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("groupInfo", groupInfo);
            ContactsHelper.cacheInvitePersons(selectedPersons, 10000);
            bundle.putParcelableArrayList("selectedDept", selectedDepts);
            bundle.putInt("addMemFrom", addMemFrom);
            intent.putExtra("args", bundle);
            startActivityForResult(intent, REQUEST_GROUP_INVITE);
        }
    }

    private void hideSoftInput() {
        // The window token comes from the focused view, so this does nothing when no view has
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focusView = getCurrentFocus();
            if (focusView != null)
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
                // This and the lifecycle overrides below only wrap the super call with monitoring
                // calls. Behaviour is that of BaseActivity.
                NBSActionInstrumentation.onKeyDownAction(keyCode,GroupAddMemberActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupAddMemberActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupAddMemberActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupAddMemberActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupAddMemberActivity.class.getName());
        super.onStop();
    }
}
