/*
 * Lets the user build a selection of people, departments and groups, then either returns it to the
 * caller or creates a group chat from it. The caller's intent supplies a bitmask of entry rows to
 * show, a mode, an optional title and an initial SelPersonInfo. onCreate reads these, and
 * initViews builds the list headers and rows. Each row click launches a picker page with a request
 * code, and onActivityResult merges that picker's answer back into the single shared selectedInfo,
 * which both adapters read. refreshAdapters then redraws the lists and the confirm button. A phone
 * number or email typed into the header can also be added directly: the text watcher checks it
 * first, then submitPhoneOrEmail adds it.
 */
package com.elnoren.study.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.widget.ItemPersonMember;
import com.elnoren.study.contacts.widget.SelSearchPersonView;
import com.gartetor.widget.SwipeListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.analytics.MobclickAgent;

import com.elnoren.study.contacts.ui.AttentionMemberActivity;
import core.app.contacts.person.ui.DeptAdapter;
import core.app.contacts.person.ui.MyPersonGroupActivity;
import core.app.contacts.person.ui.SelPersonAdapter;
import core.app.contacts.person.data.ChatRoomPresenter;
import app.core.module.contacts.data.SelectedPersonCache;
import app.lib.util.ClickUtils;
import com.elnoren.core.BaseActivity;
import core.app.main.launch.IntentLauncher;
import core.app.main.router.ContactsRouter;
import lib.app.mobile.chat.ChatConstants;
import core.common.task.AsyncCallback;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Activity behind the selection screen; being its own click listener lets a single onClick
 * dispatch every row, button and header tap by comparing the clicked view.
 */
@NBSInstrumented
public class SelPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bit flags for the "showItem" extra; each turns on one entry row or input field in initViews,
     * and they combine with OR.
     */
    public static final int FLAG_GROUP = 0x1;//组
    public static final int FLAG_ORG_CONTACTS = 0x2;//单位通讯录
    public static final int FLAG_PHONE_CONTACTS = 0x4;//手机通讯录
    public static final int FLAG_PHONE_INPUT = 0x8;
    public static final int FLAG_EMAIL_INPUT = 0x10;
    public static final int FLAG_GROUP_CHAT = 0x20;//群聊
    public static final int FLAG_ROOT_CONTACTS = 0x40;//根通讯录
    /**
     * Equals 0x18; hasFlag with this mask is true only when both phone and email input are
     * enabled.
     */
    public static final int FLAG_PHONE_OR_EMAIL = FLAG_PHONE_INPUT | FLAG_EMAIL_INPUT;
    /**
     * Equals 0x7F, the seven lowest flags; the three flags declared below it are not part of it.
     */
    public static final int FLAG_ALL = FLAG_GROUP | FLAG_ORG_CONTACTS | FLAG_PHONE_CONTACTS | FLAG_PHONE_OR_EMAIL | FLAG_GROUP_CHAT | FLAG_ROOT_CONTACTS;
    public static final int FLAG_MY_GROUP = 0x80;//我的群组
    public static final int FLAG_MY_ATTENTION = 0x100;//我关注的
    public static final int FLAG_ATTENTION_MY = 0x200;//关注我的
    public static final String ADD_GROUP_MEMBER_SOURCE = "addGroupMember";
    public static final String ADD_GROUP_MEMBER_FROM = "addGroupMember";
    /**
     * Request code for the picker opened by openGroupChatPicker; onActivityResult falls back to
     * the shared cache when its returned list is absent or empty.
     */
    public static final int REQUEST_CONTACTS_PICK = 7;

    /**
     * Request codes given to the picker pages; onActivityResult picks its merge logic by this
     * value, so a page is handled by the branch of the code it was launched with, not by which
     * page it is.
     */
    public static final int REQUEST_GROUP_SELECT = 1;
    public static final int REQUEST_ADD_MEMBER = 2;
    public static final int REQUEST_SEARCH = 3;
    public static final int REQUEST_DEPT_SELECT = 4;


    /**
     * Same object as this; it is assigned in onCreate before initViews, which reads strings
     * through it.
     */
    public Context context;
    public SwipeListView memberListView;
    public EditText phoneOrEmailEdit;
    public EditText addNameEdit;
    public SearchBar searchBar;
    public ImageView addImageView;
    public TextView inviteText;
    public Button leftButton;
    public Button rightButton;
    public View phoneEmailLayout;
    public LinearLayout memberContainer;
    public LinearLayout hasMemberLayout;
    public TextView titleView;

    public SelPersonAdapter selPersonAdapter;
    public ItemPersonMember firstMemberItem;
    public ItemPersonMember orgContactsItem;
    public ItemPersonMember rootContactsItem;
    public ItemPersonMember myPersonGroupItem;
    public ItemPersonMember myAttentionItem;
    public ItemPersonMember attentionMyItem;
    public ItemPersonMember groupSelectItem;
    public ItemPersonMember groupChatItem;
    public ItemPersonMember phoneContactsItem;
    /**
     * Header view whose resultView shows selected departments through selectedDeptAdapter;
     * refreshAdapters hides it when the person list for argument 11 is empty.
     */
    public SelSearchPersonView searchPersonView;

    public DeptAdapter selectedDeptAdapter;

    public NBSTraceUnit traceUnit;

    /**
     * Bitmask from the "showItem" extra, or getDefaultShowItems() in create-group and choice
     * modes; hasFlag and initViews both read it.
     */
    public int showItemFlags = 0;
    /**
     * Value of the ChatConstants.MODE_KEY extra, 0 when absent; compared against MODE_CREATE_GROUP
     * and MODE_CHOICE throughout.
     */
    public int mode = 0;
    /**
     * The selection shared by both adapters and sent to every picker page; after onCreate it is
     * only changed in place and never reassigned.
     */
    public SelPersonInfo selectedInfo = new SelPersonInfo();

    /**
     * Progress view and label, shown while createGroupMembers waits on its callback.
     */
    public View waitView;
    public TextView loadingText;
    /**
     * True only when the trimmed text of phoneOrEmailEdit matched an enabled pattern at its last
     * change; submitPhoneOrEmail trusts it instead of checking again.
     */
    public boolean pendingValid = false;


    /**
     * Validates the phone/email field again after every edit, so pendingValid follows the latest
     * text.
     */
    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
            String pending = arg0.toString().trim();
            // Cleared first, so text that matches nothing leaves it false, and so does any text
            // when neither input flag is set.
            pendingValid = false;
            if (hasFlag(FLAG_PHONE_INPUT) || hasFlag(FLAG_EMAIL_INPUT)) {
                // Phone pattern: 11 characters, a leading 1, one character from the class, then
                // nine digits; "13812345678" sets the flag, "1381234" does not.
                if (hasFlag(FLAG_PHONE_INPUT) && Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", pending)) {
                    pendingValid = true;
                }
                // Email pattern: letters, digits, underscores or hyphens, an @, then a host with
                // at least one dot-separated part, so a host without a dot is rejected. Both
                // checks run, so with both flags set the text passes if it fits either.
                if (hasFlag(FLAG_EMAIL_INPUT) && Pattern.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$", pending)) {
                    pendingValid = true;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }


    /**
     * True only when every bit of flag is set, so a combined mask such as FLAG_PHONE_OR_EMAIL
     * needs all its bits.
     */
    private boolean hasFlag(int flag) {
        return (showItemFlags & flag) == flag;
    }

    /**
     * Every flag declared here: 0x7F plus 0x80, 0x100 and 0x200, which gives 0x3FF.
     */
    private int getDefaultShowItems() {
        return FLAG_ALL | FLAG_MY_GROUP | FLAG_MY_ATTENTION | FLAG_ATTENTION_MY;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends at the last line of this method, so it
        // covers the whole setup.
        NBSTraceEngine.startTracing(SelPersonActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_person);

        // Inflated without a parent; it becomes a list header only in choice and create-group
        // modes.
        searchBar = (SearchBar) getLayoutInflater().inflate(R.layout.search_bar_normal, null);
        searchBar.setSearchText(R.string.elnoren_finding_hint);
        searchPersonView = new SelSearchPersonView(this);

        context = this;
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which makes hasFlag false for every flag, so no
        // rows and no phone/email field appear unless the mode check below overrides it.
        showItemFlags = intent.getIntExtra("showItem", 0);
        String imGroupId = getIntent().getExtras().getString("imGroupId");

        mode = intent.getIntExtra(ChatConstants.MODE_KEY, 0);

        // In these two modes the caller's flags are ignored and every row is enabled.
        if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
            showItemFlags = getDefaultShowItems();
        }

        // Must run after the mode and flag setup above, since initViews branches on both, and
        // after the context assignment, which it uses for strings.
        initViews();

        // Overrides the label set in initViews; any later refreshConfirmButton call replaces it
        // again with a counted label.
        if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
            rightButton.setText(context.getString(R.string.comment_ok));
        }

        String title = intent.getStringExtra("title");
        // Replaces the empty default only when the caller passed a selection, and does so before
        // the adapters are built so they receive this object.
        SelPersonInfo info = intent.getParcelableExtra("selectedItems");
        if (info != null) {
            this.selectedInfo = info;
        }
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

        // Both adapters get selectedInfo, so later changes to it appear once refreshAdapters calls
        // notifyDataSetChanged.
        selPersonAdapter = new SelPersonAdapter(this, selectedInfo);
        // Removing a swiped row deletes the item from the shared selection, redraws, then closes
        // any row still swiped open.
        selPersonAdapter.setOnRemoveListener(new SelPersonAdapter.OnRemoveListener() {
            @Override
            public void onRemove(Object item) {
                selectedInfo.removeItem(item);
                refreshAdapters();
                memberListView.closeOpenedItems();
            }
        });

        selectedDeptAdapter = new DeptAdapter(this, selectedInfo);
        // resultView sits in a header of memberListView and displays the department adapter.
        searchPersonView.resultView.setAdapter(selectedDeptAdapter);
        memberListView.setAdapter(selPersonAdapter);
        // First refresh with the caller's selection; it sets header visibility and the count on
        // the confirm label.
        refreshAdapters();

        // Runs after refreshAdapters, which may have enabled the button, so in choice mode the
        // button starts gray and unclickable; any later refreshAdapters call, after a picker
        // result or a removal, enables it again.
        if (mode == ChatConstants.MODE_CHOICE) {
            rightButton.setTextColor(getResources().getColor(R.color.account_gray));
            rightButton.setClickable(false);
        }
        // Closes the trace opened at the top of onCreate.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Finds the screen views, adds the list headers and builds one ItemPersonMember row per
     * enabled flag; mode and showItemFlags must already be set.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        waitView = findViewById(R.id.pbWait);
        loadingText = (TextView) findViewById(R.id.tvLoading);

        // Stays hidden until createGroupMembers shows it.
        waitView.setVisibility(View.GONE);

        // Default title; onCreate replaces it when the intent carries a non-empty "title".
        titleView.setText(getString(R.string.pcenter_notes_group_new_member));

        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        memberListView = (SwipeListView) findViewById(R.id.lvAddMember);
        memberListView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);
        memberListView.setRefreshEnabled(false);

        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText(getString(R.string.comment_finish));
        rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
        // Called while selectedInfo is still the empty default, so outside choice mode the button
        // starts gray and unclickable.
        refreshConfirmButton();
        // In create-group mode the button keeps whatever visibility the layout gives it.
        if (mode != ChatConstants.MODE_CREATE_GROUP) {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(this);

        // Added before searchPersonView and the entry header, so in these modes the search bar is
        // the first header.
        if (mode == ChatConstants.MODE_CHOICE || mode == ChatConstants.MODE_CREATE_GROUP) {
            memberListView.addHeaderView(searchBar);
            searchBar.setOnClickListener(this);
        }
        View headerView = LayoutInflater.from(this).inflate(R.layout.sel_person_header, null);
        memberContainer = (LinearLayout) headerView.findViewById(R.id.vg_add_members);
        phoneEmailLayout = headerView.findViewById(R.id.ll_add_phone_email);
        inviteText = (TextView) headerView.findViewById(R.id.tv_invite);
        hasMemberLayout = (LinearLayout) headerView.findViewById(R.id.hasMember);
        hasMemberLayout.setOnTouchListener(null);

        phoneOrEmailEdit = (EditText) headerView.findViewById(R.id.phone_or_email);
        // Each edit runs the validation again, which sets pendingValid.
        phoneOrEmailEdit.addTextChangedListener(new SearchTextWatcher());
        addNameEdit = (EditText) headerView.findViewById(R.id.add_name);
        addImageView = (ImageView) headerView.findViewById(R.id.img_add);
        addImageView.setOnClickListener(this);
        inviteText.setOnClickListener(this);

        memberListView.addHeaderView(searchPersonView);
        memberListView.addHeaderView(headerView);

        // Each block below builds its row only when its flag is set; rows that are not built stay
        // null, and onClick checks for null before comparing views.
        if ((showItemFlags & FLAG_MY_GROUP) == FLAG_MY_GROUP) {
            myPersonGroupItem = new ItemPersonMember(this);
            myPersonGroupItem.setLabel(context.getString(R.string.pcenter_message_my_Persongroup));
            myPersonGroupItem.rootView.setOnClickListener(this);

            if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                // In create-group and choice modes every row gets the next-level arrow icon in
                // place of its default.
                myPersonGroupItem.iconView.setImageResource(R.drawable.book_source_next_level);
            }
        }

        if ((showItemFlags & FLAG_ORG_CONTACTS) == FLAG_ORG_CONTACTS) {
            // The organisation row is skipped entirely when the presenter reports zero contacts,
            // even if the flag is set.
            if (ChatRoomPresenter.getInstance(this).getContactsCount(true) != 0) {
                orgContactsItem = new ItemPersonMember(this);
                orgContactsItem.setLabel(context.getString(R.string.pcenter_message_SendWeChat_OrganizationContacts));
                orgContactsItem.rootView.setOnClickListener(this);

                if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                    orgContactsItem.iconView.setImageResource(R.drawable.book_source_next_level);
                }

            }
        }
        if ((showItemFlags & FLAG_ROOT_CONTACTS) == FLAG_ROOT_CONTACTS) {
            rootContactsItem = new ItemPersonMember(this);
            rootContactsItem.setLabel(context.getString(R.string.pcenter_message_root_contacts));
            rootContactsItem.rootView.setOnClickListener(this);
            memberContainer.addView(rootContactsItem);

            if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                rootContactsItem.iconView.setImageResource(R.drawable.book_source_next_level);
            }
        }
        if ((showItemFlags & FLAG_GROUP) == FLAG_GROUP) {
            groupSelectItem = new ItemPersonMember(this);
            groupSelectItem.setLabel(context.getString(R.string.pcenter_message_SendWeChat_SelectGroup));
            groupSelectItem.rootView.setOnClickListener(this);
            memberContainer.addView(groupSelectItem);

            if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                groupSelectItem.iconView.setImageResource(R.drawable.book_source_next_level);
            }
        }
        if ((showItemFlags & FLAG_GROUP_CHAT) == FLAG_GROUP_CHAT) {
            groupChatItem = new ItemPersonMember(this);
            groupChatItem.setLabel(context.getString(R.string.pcenter_message_SendWeChat_GropChat));
            groupChatItem.rootView.setOnClickListener(this);
            memberContainer.addView(groupChatItem);

            if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                groupChatItem.iconView.setImageResource(R.drawable.book_source_next_level);
            }
        }
        if ((showItemFlags & FLAG_PHONE_CONTACTS) == FLAG_PHONE_CONTACTS) {
            phoneContactsItem = new ItemPersonMember(this);
            phoneContactsItem.setLabel(context.getString(R.string.pcenter_message_SendWeChat_PhoneContacts));
            phoneContactsItem.rootView.setOnClickListener(this);
            if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                phoneContactsItem.iconView.setImageResource(R.drawable.book_source_next_level);
            }
        }
        if ((showItemFlags & FLAG_MY_ATTENTION) == FLAG_MY_ATTENTION) {
            myAttentionItem = new ItemPersonMember(this);
            myAttentionItem.setLabel(context.getString(R.string.pcenter_message_my_attention));
            myAttentionItem.rootView.setOnClickListener(this);
            if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                myAttentionItem.iconView.setImageResource(R.drawable.book_source_next_level);
            }

        }
        if ((showItemFlags & FLAG_ATTENTION_MY) == FLAG_ATTENTION_MY) {
            attentionMyItem = new ItemPersonMember(this);
            attentionMyItem.setLabel(context.getString(R.string.pcenter_message_attention_my));
            attentionMyItem.rootView.setOnClickListener(this);
            if (mode == ChatConstants.MODE_CREATE_GROUP || mode == ChatConstants.MODE_CHOICE) {
                attentionMyItem.iconView.setImageResource(R.drawable.book_source_next_level);
            }

        }

        // With neither input flag set, the phone/email field is hidden, and so is the divider of
        // the last row in memberContainer; for example, with the root, group and group-chat rows
        // all enabled, the group-chat row was added last and loses its divider.
        if (!hasFlag(FLAG_PHONE_INPUT) && !hasFlag(FLAG_EMAIL_INPUT)) {
            int childCount = memberContainer.getChildCount();
            if (childCount > 0) {
                ItemPersonMember lastChild = (ItemPersonMember) memberContainer.getChildAt(childCount - 1);
                lastChild.dividerView.setVisibility(View.GONE);
            }
            phoneEmailLayout.setVisibility(View.GONE);
        } else {
            phoneEmailLayout.setVisibility(View.VISIBLE);
            // When only one of the two input flags is set, the hint names that kind of input; with
            // both set, the layout's own hint stays.
            if (!hasFlag(FLAG_PHONE_OR_EMAIL)) {
                if (hasFlag(FLAG_PHONE_INPUT)) {
                    phoneOrEmailEdit.setHint(context.getString(R.string.pcenter_message_SendWeChat_inputphone));
                } else if (hasFlag(FLAG_EMAIL_INPUT)) {
                    phoneOrEmailEdit.setHint(context.getString(R.string.pcenter_message_SendWeChat_email));
                }
            }
        }
        // The add icon and the name field are always hidden here, which leaves the invite label as
        // the only visible submit control.
        addImageView.setVisibility(View.GONE);
        inviteText.setVisibility(View.VISIBLE);
        addNameEdit.setVisibility(View.GONE);

    }

    /**
     * Routes every tap: the confirm button returns the selection or creates the group, each entry
     * row opens its picker page, and the invite controls submit typed input.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Taps that ClickUtils judges too fast, using a 500 ms window, are dropped; the exit hook
        // runs before the return so every enter call is paired with an exit.
        if (ClickUtils.isFastClick(v, 500L)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        if (id == R.id.btnRight) {
            // Choice mode creates or extends the group directly; other modes hand the selection
            // back to the caller under "selectedItems" and close.
            if (mode == ChatConstants.MODE_CHOICE) {
                createGroupMembers();
            } else {
                Intent data = new Intent();
                data.putExtra("selectedItems", selectedInfo);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (firstMemberItem != null && v == firstMemberItem.rootView) {
            // This row only dismisses the keyboard.
            hideKeyboard();

        } else if (orgContactsItem != null && v == orgContactsItem.rootView) {
            hideKeyboard();
            // Starts from the caller's extras and adds the current people and departments, so the
            // contacts page opens with them already checked; its answer comes back under
            // REQUEST_ADD_MEMBER.
            Bundle extras = getIntent().getExtras();
            Intent intent = new Intent(SelPersonActivity.this, ContactsPersonActivity.class);
            extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
            extras.putParcelableArrayList("selectedDeptItems", selectedInfo.list_dept);
            extras.putInt(ChatConstants.SOURCE_KEY, ChatConstants.SOURCE_ADD_GROUP);
            extras.putBoolean("onlyChoicePerson", true);
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_ADD_MEMBER);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
            MobclickAgent.onEvent(this, "getIntoContacts");
        } else if (rootContactsItem != null && v == rootContactsItem.rootView) {
            // Unlike the other rows, this page gets a new Bundle instead of the caller's extras.
            openOrgContactsPage();
        } else if (phoneContactsItem != null && v == phoneContactsItem.rootView) {
            hideKeyboard();
            Bundle extras = getIntent().getExtras();
            Intent intent = new Intent(SelPersonActivity.this, SystemContactsActivity.class);
            // Only choice mode asks the phone contacts page for choice behavior; the reply is
            // merged by the REQUEST_ADD_MEMBER branch.
            if (mode == ChatConstants.MODE_CHOICE) {
                extras.putBoolean("choiceModel", true);
            }
            extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_ADD_MEMBER);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);

        } else if (groupSelectItem != null && v == groupSelectItem.rootView) {
            hideKeyboard();
            openGroupPicker();
        } else if (myPersonGroupItem != null && v == myPersonGroupItem.rootView) {
            hideKeyboard();
            openMyPersonGroupPage();

        } else if (myAttentionItem != null && v == myAttentionItem.rootView) {
            hideKeyboard();
            openMyAttentionPage();

        } else if (attentionMyItem != null && v == attentionMyItem.rootView) {
            hideKeyboard();
            openAttentionMyPage();
        } else if (groupChatItem != null && v == groupChatItem.rootView) {
            hideKeyboard();
            openGroupChatPicker();
        } else if (v.getId() == R.id.btnLeft) {
            // The left button behaves like the back key.
            onBackPressed();
        } else if (v.getId() == R.id.img_add || v.getId() == R.id.tv_invite) {
            // Both the add icon and the invite label submit the typed input, though initViews
            // hides the icon.
            submitPhoneOrEmail();
        } else if (v == searchBar) {
            // Compared by identity, since searchBar is the header inflated in onCreate.
            openSearchPage();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Opens the personal group page with the current people preselected; its reply is merged as
     * REQUEST_ADD_MEMBER.
     */
    private void openMyPersonGroupPage() {
        Intent intent = new Intent(SelPersonActivity.this, MyPersonGroupActivity.class);
        Bundle extras = getIntent().getExtras();
        extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
        if (mode == ChatConstants.MODE_CHOICE) {
            extras.putBoolean("isAddMember", true);
        }
        // Set on the intent before putExtras, which merges the bundle on top, so a value under the
        // same key in the caller's extras would replace it.
        intent.putExtra("showSearchHeader", true);
        intent.putExtras(extras);
        IntentLauncher.startForResult(this, intent, REQUEST_ADD_MEMBER);
        MobclickAgent.onEvent(this, "getIntoContacts");
    }

    /**
     * Opens the attention list with isfollower 1 and REQUEST_DEPT_SELECT, so onActivityResult
     * reads the chosen people from SelectedPersonCache rather than from the returned intent.
     */
    private void openMyAttentionPage() {
        Intent intent = new Intent(SelPersonActivity.this, AttentionMemberActivity.class);
        Bundle extras = getIntent().getExtras();
        if (mode == ChatConstants.MODE_CHOICE) {
            extras.putBoolean("choiceModel", true);
        }
        extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
        extras.putInt("isfollower", 1);
        intent.putExtras(extras);
        IntentLauncher.startForResult(this, intent, REQUEST_DEPT_SELECT);
        MobclickAgent.onEvent(this, "getIntoContacts");
    }

    /**
     * Same page as openMyAttentionPage but with isfollower 0 and REQUEST_ADD_MEMBER, so the reply
     * is read from the intent first and from the cache only as a fallback.
     */
    private void openAttentionMyPage() {
        Intent intent = new Intent(SelPersonActivity.this, AttentionMemberActivity.class);
        Bundle extras = getIntent().getExtras();
        if (mode == ChatConstants.MODE_CHOICE) {
            extras.putBoolean("choiceModel", true);
        }
        extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
        extras.putInt("isfollower", 0);
        intent.putExtras(extras);
        IntentLauncher.startForResult(this, intent, REQUEST_ADD_MEMBER);
        MobclickAgent.onEvent(this, "getIntoContacts");
    }

    /**
     * Adds the typed phone number or email as a contact, or shows a toast saying why it was
     * rejected.
     */
    private void submitPhoneOrEmail() {
        String pending = phoneOrEmailEdit.getText().toString().trim();
        String name = addNameEdit.getText().toString().trim();
        // Relies on the watcher's last verdict; the email pattern is not matched again here.
        if (pendingValid) {
            ContactPersonInfo info = new ContactPersonInfo();
            info.setName(name);
            info.setUid("-1");
            // The type comes from matching the phone pattern again: a match gives type 2 with the
            // phone set, and any other validated text is treated as an email with type 3.
            if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", pending)) {
                info.setType(2);
                info.setPhone(pending);
            } else {
                info.setType(3);
                info.setEmail(pending);
            }

            // In create-group mode the typed contact becomes the whole selection and the group is
            // created at once; otherwise it is appended and both fields are cleared for the next
            // entry.
            if (mode == ChatConstants.MODE_CREATE_GROUP) {
                selectedInfo.clear();
                selectedInfo.addItem(info);
                createGroupMembers();
            } else {
                selectedInfo.addItem(info);
                refreshAdapters();
                phoneOrEmailEdit.setText("");
                addNameEdit.setText("");
                addNameEdit.requestFocus();
            }

            // Reset so that a second tap without new edits cannot add the same entry again; the
            // create-group path does not clear the text, so the watcher would not reset it there.
            pendingValid = false;
            return;
        }

        // Reached only when validation failed; empty input gets its own message first.
        if (pending.length() == 0) {
            ToastUtils2.show(context, R.string.message_create_group_name_null);
            return;
        }

        // Digit-only input with phone input enabled gets a message based on length: "1381234" has
        // length 7 and fills the too-short string with 7, twelve digits fill the too-long string
        // with 12, and exactly eleven digits that failed the pattern, such as "12345678901", get a
        // fixed message.
        if (Pattern.matches("^[0-9]+$", pending) && hasFlag(FLAG_PHONE_INPUT)) {
            String msg = "";
            int len = pending.length();
            if (len < 11) {
                msg = String.format(context.getResources().getString(R.string.message_create_group_phone_less), len);
            } else if (len > 11) {
                msg = String.format(context.getResources().getString(R.string.message_create_group_phone_more), len);
            } else if (len == 11) {
                msg = "亲，这个手机号不存在哦╯﹏╰";
            }
            ToastUtils2.show(context, msg);
        } else if (hasFlag(FLAG_EMAIL_INPUT)) {
            ToastUtils2.show(context, R.string.message_create_group_email_error);
        } else if (hasFlag(FLAG_PHONE_INPUT)) {
            ToastUtils2.show(context, "亲，手机号出错啦╯﹏╰");
        }
    }

    /**
     * Opens the organisation contacts page with a bundle built from scratch, carrying only the
     * current people and departments plus fixed display options.
     */
    private void openOrgContactsPage() {
        hideKeyboard();
        Intent intent = new Intent(this, ContactsPersonActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("showDeptList", true);
        extras.putBoolean("showSearchHeader", true);
        extras.remove("dept");
        extras.putInt(ChatConstants.SOURCE_KEY, ChatConstants.SOURCE_ORG_CONTACTS);
        extras.putInt("newTeamDept", 2);
        extras.putString("from", ADD_GROUP_MEMBER_FROM);
        extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
        extras.putParcelableArrayList("selectedDeptItems", selectedInfo.list_dept);
        extras.putBoolean("onlyChoicePerson", true);
        extras.putInt("chatSign", 2);
        // The shared cache is emptied before launch, so the cache fallback in the
        // REQUEST_ADD_MEMBER branch cannot pick up a list left over from an earlier page.
        SelectedPersonCache.setSelected(new ArrayList<ContactPersonInfo>());
        intent.putExtras(extras);
        IntentLauncher.startForResult(this, intent, REQUEST_ADD_MEMBER);
        overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
    }

    /**
     * Opens the router's picker in choice mode; the current people travel under
     * "selectedPersonItems", and the answer returns as REQUEST_CONTACTS_PICK.
     */
    private void openGroupChatPicker() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            extras = new Bundle();

        extras.putInt(ChatConstants.MODE_KEY, ChatConstants.MODE_CHOICE);
        extras.putBoolean("choiceModel", true);
        extras.putBoolean("onlyChoicePerson", true);
        extras.putParcelableArrayList("selectedPersonItems", selectedInfo.list_person);
        ContactsRouter.getInstance().openPicker(this, null, extras, REQUEST_CONTACTS_PICK);
    }

    /**
     * Opens the group picker with both the selected people and the selected groups, so either list
     * can change; the reply returns under REQUEST_GROUP_SELECT.
     */
    private void openGroupPicker() {
        Bundle extras = getIntent().getExtras();
        extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
        if (mode == ChatConstants.MODE_CHOICE) {
            extras.putBoolean("onlyChoicePerson", true);
        }
        extras.putParcelableArrayList("selectedGroupItems", selectedInfo.list_group);
        ContactsRouter.getGroupInstance().openGroupPicker(this, null, extras, REQUEST_GROUP_SELECT);
        overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
    }

    /**
     * Opens the search page with the selection list for argument 11 and its size under "selCount";
     * the REQUEST_SEARCH branch merges the result.
     */
    private void openSearchPage() {
        Intent intent = new Intent(this, AllPersonSearchActivity.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        ArrayList<ContactPersonInfo> selPersonInfoList = selectedInfo.getPersonList(11);
        bundle.putInt("selCount", selPersonInfoList.size());
        bundle.putParcelableArrayList("selectedItems", selPersonInfoList);
        bundle.putBoolean("showContacts", true);
        bundle.putBoolean("choiceModel", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    /**
     * Redraws everything that depends on selectedInfo; call it after every change to the
     * selection.
     */
    private void refreshAdapters() {
        // The member header appears only when selectedInfo returns a non-empty list for arguments
        // 3 and 2.
        if (selectedInfo.getPersonList(3, 2).size() > 0) {
            hasMemberLayout.setVisibility(View.VISIBLE);
        } else {
            hasMemberLayout.setVisibility(View.GONE);
        }
        selPersonAdapter.notifyDataSetChanged();
        // The department result view is hidden when the list for argument 11 is empty.
        if (selectedInfo.getPersonList(11).isEmpty()) {
            searchPersonView.resultView.setVisibility(View.GONE);
        } else {
            searchPersonView.resultView.setVisibility(View.VISIBLE);
        }
        selectedDeptAdapter.notifyDataSetChanged();

        // Keeps the count on the confirm label in step with the selection.
        refreshConfirmButton();
    }

    /**
     * Outside choice mode, an empty selection makes the button gray and unclickable; otherwise the
     * label shows the count, so three selected items give the ok text followed by "(3)". In choice
     * mode even an empty selection shows "(0)" and stays clickable.
     */
    private void refreshConfirmButton() {
        if ((selectedInfo == null || selectedInfo.getSize() == 0) && mode != ChatConstants.MODE_CHOICE) {
            rightButton.setTextColor(getResources().getColor(R.color.gray_999999));
            rightButton.setClickable(false);
        } else {
            rightButton.setText(context.getString(R.string.comment_ok) + "(" + selectedInfo.getSize() + ")");
            rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
            rightButton.setClickable(true);
        }
    }

    /**
     * Passes the whole selection and the optional "imGroupId" extra to the router to create or
     * extend the group, and shows the wait view in the meantime.
     */
    private void createGroupMembers() {
        Bundle extras = getIntent().getExtras();
        String imGroupId = null;
        // Extras may be absent, in which case imGroupId is passed on as null.
        if (extras != null) {
            imGroupId = extras.getString("imGroupId");
        }
        ContactsRouter.getInstance().createGroup(this, selectedInfo, imGroupId, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                waitView.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.common_please_wait);
            }

            @Override
            public void onPostExecute(Object result) {
                waitView.setVisibility(View.GONE);
                int resultId = (Integer) result;
                // 1 means the group members were added
                if (resultId == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus; if no view has focus it does nothing.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * These lifecycle overrides place tracing hooks around the super calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelPersonActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelPersonActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelPersonActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelPersonActivity.class.getName());
        super.onStop();
    }

    /**
     * Records the key with the tracing hook, then hands it to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SelPersonActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Merges a picker's answer into selectedInfo according to the request code and then redraws; a
     * cancelled result or a null intent changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // In create-group mode, any successful result except search closes this screen with
            // RESULT_OK at once and skips the merge; "animType" 0 is written to this activity's
            // own intent before finish.
            if (mode == ChatConstants.MODE_CREATE_GROUP && requestCode != REQUEST_SEARCH) {
                setResult(RESULT_OK);
                getIntent().putExtra("animType", 0);
                finish();
                return;
            }
            if (requestCode == REQUEST_ADD_MEMBER) {
                // The returned list takes priority; SelectedPersonCache is read only when the
                // intent carries none.
                ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
                if (personList == null) {
                    personList = SelectedPersonCache.getSelected(true);
                }
                ArrayList deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                // People are replaced as a whole, cleared and then set; departments are replaced
                // only when people came back as well and a department list was returned.
                if (personList != null) {
                    selectedInfo.list_person.clear();
                    selectedInfo.setPersonList(personList, 11);
                    if (deptList != null) {
                        selectedInfo.list_dept.clear();
                        selectedInfo.list_dept.addAll(deptList);
                    }
                }
            } else if (requestCode == REQUEST_CONTACTS_PICK) {
                ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
                if (personList == null) {
                    personList = SelectedPersonCache.getSelected(true);
                }
                // For this picker an empty returned list counts as absent too, so the cache is
                // read in that case as well.
                if (personList != null && personList.size() == 0) {
                    personList = SelectedPersonCache.getSelected(true);
                }
                if (personList != null) {
                    selectedInfo.list_person.clear();
                    selectedInfo.setPersonList(personList, 11);
                }
            } else if (requestCode == REQUEST_DEPT_SELECT) {
                // This branch ignores any people list in the intent and takes people from the
                // cache; only departments come from the intent.
                ArrayList<ContactPersonInfo> personInfos = SelectedPersonCache.getSelected(true);
                ArrayList deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (personInfos != null) {
                    selectedInfo.list_person.clear();
                    selectedInfo.list_person.addAll(personInfos);
                    if (deptList != null) {
                        selectedInfo.list_dept.clear();
                        selectedInfo.list_dept.addAll(deptList);
                    }
                }
            } else if (requestCode == REQUEST_SEARCH) {
                ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
                ArrayList deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                // Unlike the other branches, the person list is not cleared before setPersonList;
                // the button is enabled here when people remain, and refreshAdapters below then
                // sets it again through refreshConfirmButton.
                if (personList != null) {
                    selectedInfo.setPersonList(personList, 11);
                    if (deptList != null) {
                        selectedInfo.list_dept.clear();
                        selectedInfo.list_dept.addAll(deptList);
                    }
                    if (selectedInfo.list_person.size() > 0) {
                        rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
                        rightButton.setClickable(true);
                    }
                }
            } else if (requestCode == REQUEST_GROUP_SELECT) {
                ArrayList selectedGroupItems = data.getParcelableArrayListExtra("selectedGroupItems");
                ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
                // Groups and people are updated independently, and either may be absent from the
                // result.
                if (selectedGroupItems != null) {
                    selectedInfo.list_group.clear();
                    selectedInfo.list_group.addAll(selectedGroupItems);
                }
                if (selectedItems != null) {
                    selectedInfo.setPersonList(selectedItems, 11);
                }
            }
            // Runs for every successful result that reaches the merge, including request codes
            // that match no branch.
            refreshAdapters();
        }
    }

}
