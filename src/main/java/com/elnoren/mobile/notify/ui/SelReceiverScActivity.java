/*
 * Lets the user pick receivers for a notification. A header of source titles opens one of several
 * picker screens, each given the current selection. A list shows stored send history, split into a
 * commonly used section and a capped recent section. The selection lives in one SelPersonInfo,
 * taken from the caller's "selPersonInfoCs" extra when present. Picker results in onActivityResult
 * overwrite or extend it, and tapping a history row adds that row's stored target. finish always
 * returns the selection under the same key with RESULT_OK. onCreate must choose titles and create
 * searchBar and historyManager before injectViews, because injectViews uses all three.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.ui.MyChatGroupsActivity;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.NotifyHistoryAdapter;
import com.elnoren.mobile.notify.NotifyHistoryAdapter.OnHistoryClickListener;
import com.elnoren.mobile.notify.widget.SelReceiverHeader;
import com.elnoren.mobile.notify.widget.SelReceiverHeader.OnHeaderClickListener;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.AttentionMemberActivity;
import com.gartetor.widget.SwipeListView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.study.contacts.ui.select.AddMemberActivity;
import app.study.contacts.ui.select.SelectDeptActivity;
import app.study.contacts.ui.select.SelectFollowerActivity;
import app.study.contacts.ui.holder.ReceiverHolder;
import com.elnoren.core.BaseActivity;
import lib.app.core.ui.ActivityLauncher;
import lib.app.mobile.chat.ChatConstants;
import app.study.mobile.config.ConfigUtils;
import app.study.mobile.notify.dao.HistoryManager;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The request codes below tell onActivityResult which picker a result came from; the class-level
 * annotation only marks the type for the agent library's hooks.
 */
@NBSInstrumented
public class SelReceiverScActivity extends BaseActivity implements OnClickListener, OnHistoryClickListener {
    public static final int REQUEST_GROUP = 1;
    public static final int REQUEST_ADD_MEMBER = 2;
    /**
     * REQUEST_CLAZZ is used by both selectClazz and selectMyCourses, so results from either screen
     * go through the same branch and replace list_clazz.
     */
    public static final int REQUEST_CLAZZ = 3;
    /**
     * REQUEST_ADD_DEPT is used by both selectDepartments and selectMembersWithDepts, so both
     * results store departments with the false flag.
     */
    public static final int REQUEST_ADD_DEPT = 4;
    public static final int REQUEST_PERSON = 5;
    public static final int REQUEST_SEARCH = 6;
    public static final int REQUEST_CHAT_GROUP = 7;
    public static final int REQUEST_ADD_CONTACT = 8;
    public static final int REQUEST_FOLLOWER = 9;
    public static final int REQUEST_ATTENTION = 10;

    /**
     * The one selection that every picker is seeded from and written back to. onCreate replaces it
     * with the caller's parcel when one is passed, and finish returns it.
     */
    public SelPersonInfo selPersonInfo = new SelPersonInfo();
    public SwipeListView topicGridView;
    public SelReceiverHeader header;
    public NotifyHistoryAdapter adapter;
    /**
     * Raw list shared by reference with the adapter. It mixes section-title strings with
     * NotifyHistory rows, so click handling checks each row's type before acting.
     */
    public ArrayList historyItems;
    public SearchBar searchBar;
    public HistoryManager historyManager;
    /**
     * Chosen in onCreate and handed to the header. The header click handler dispatches by
     * comparing the clicked title with string resources, so a title not matched there does
     * nothing.
     */
    public String[] titles;
    /**
     * Read from config with default "0". When it equals "100" the history uses type 0 and saved
     * entries get notify type 0; any other value uses 1 for both.
     */
    public String sendCandidate;
    public String rights;
    /**
     * Set only on the onCreate branch for accounts whose fid is not "1385" and from is not 1. It
     * is passed on to the search screen.
     */
    public boolean isManagerGroup;
    /**
     * Read from the "mFrom" extra with default 0. A value of 1 selects the first branch of title
     * choice in onCreate.
     */
    public int from;
    public NBSTraceUnit _nbs_trace;
    /**
     * Opens the attention list in choice mode with isfollower 0 and hands over the selected
     * people. The cast assumes getPersonList returns an ArrayList. The result comes back under
     * REQUEST_ATTENTION and is read from the returned intent.
     */
    private void selectAttention() {
        Intent intent = new Intent(this, AttentionMemberActivity.class);
        intent.putExtra(ChatConstants.KEY_FROM, ChatConstants.FROM_NOTIFY_RECEIVER);
        intent.putExtra("choiceModel", true);
        intent.putExtra("isfollower", 0);
        List<ContactPersonInfo> list = selPersonInfo.getPersonList(0);
        // Each person in the list returned by getPersonList(0) gets type 0 before being sent.
        for (ContactPersonInfo info : list) {
            info.setType(0);
        }

        intent.putParcelableArrayListExtra("selectedItems", (ArrayList<ContactPersonInfo>) list);
        startActivityForResult(intent, SelReceiverScActivity.REQUEST_ATTENTION);
    }

    /**
     * Passes the selected classes and people. Whatever comes back replaces list_clazz and the
     * person list in the REQUEST_CLAZZ branch.
     */
    private void selectClazz() {
        Intent intent = new Intent(SelReceiverScActivity.this, SelClazzReceiverActivity.class);
        intent.putExtra("selectedClazzItems", selPersonInfo.list_clazz);
        intent.putParcelableArrayListExtra("selectedItems", (ArrayList<? extends Parcelable>) selPersonInfo.getPersonList(0));
        startActivityForResult(intent, SelReceiverScActivity.REQUEST_CLAZZ);
    }

    /**
     * Opens the group-member picker with people and departments. Departments are read with
     * getDepartmentList(true), and the REQUEST_ADD_MEMBER branch writes them back with the same
     * true flag, so the two sides stay paired.
     */
    private void selectOrgContacts() {
        Intent intent = new Intent(this, com.elnoren.study.contacts.ui.AddGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "addGroupMember");

        // The picker gets both lists, so it can show what is already chosen; the returned lists
        // replace these rather than adding to them.
        bundle.putParcelableArrayList("selectedItems", (ArrayList<? extends Parcelable>) selPersonInfo.getPersonList(0));
        bundle.putParcelableArrayList("selectedDeptItems", (ArrayList<? extends Parcelable>) selPersonInfo.getDepartmentList(true));
        bundle.putBoolean("onlyChoicePerson", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, SelReceiverScActivity.REQUEST_ADD_MEMBER);
    }

    /**
     * Opens the chat-group list in choice mode. People go out as selectedPersonItems, the key the
     * REQUEST_CHAT_GROUP branch reads back; conversations chosen there come back as selectedItems.
     */
    private void selectChatGroups() {
        Intent intent = new Intent(this, MyChatGroupsActivity.class);
        intent.putExtra("choiceModel", true);
        intent.putExtra("onlyChoicePerson", true);
        intent.putParcelableArrayListExtra("selectedPersonItems", (ArrayList<? extends Parcelable>) selPersonInfo.getPersonList(0));
        intent.putExtra(ChatConstants.KEY_FROM, ChatConstants.FROM_NOTIFY_RECEIVER);
        startActivityForResult(intent, REQUEST_CHAT_GROUP);
    }

    /**
     * Opens the group picker with the chosen groups and people. The REQUEST_GROUP branch replaces
     * list_group with whatever groups come back.
     */
    private void selectGroups() {
        Intent intent = new Intent(SelReceiverScActivity.this, SelGroupReceiverActivity.class);
        intent.putParcelableArrayListExtra("selectedGroupItems", selPersonInfo.list_group);
        intent.putParcelableArrayListExtra("selectedItems", (ArrayList<? extends Parcelable>) selPersonInfo.getPersonList(0));
        intent.putExtra(ChatConstants.KEY_FROM, ChatConstants.FROM_NOTIFY_RECEIVER);
        startActivityForResult(intent, SelReceiverScActivity.REQUEST_GROUP);
    }

    /**
     * Sends the same extras as selectClazz but opens the my-courses screen. It shares
     * REQUEST_CLAZZ, so its result is applied by that same branch.
     */
    private void selectMyCourses() {
        Intent intent = new Intent(SelReceiverScActivity.this, SelMyCoursesActivity.class);
        intent.putExtra("selectedClazzItems", selPersonInfo.list_clazz);
        intent.putParcelableArrayListExtra("selectedItems", (ArrayList<? extends Parcelable>) selPersonInfo.getPersonList(0));
        startActivityForResult(intent, SelReceiverScActivity.REQUEST_CLAZZ);
    }

    /**
     * Launched for the administrator group title. It sends the same extras and request code as
     * selectGroups, so its result goes through the REQUEST_GROUP branch.
     */
    private void selectGroupsFromHeader() {
        Intent intent;
        intent = new Intent(this, SelGroupReceiverActivity.class);
        intent.putParcelableArrayListExtra("selectedGroupItems", selPersonInfo.list_group);
        intent.putParcelableArrayListExtra("selectedItems", (ArrayList<? extends Parcelable>) selPersonInfo.getPersonList(0));
        intent.putExtra(ChatConstants.KEY_FROM, ChatConstants.FROM_NOTIFY_RECEIVER);
        startActivityForResult(intent, REQUEST_GROUP);
    }

    //关注好友
    private void selectFollowers() {
        // Builds a bundle for ActivityLauncher instead of an Intent, with isfollower 1 and
        // checkAll 1. The REQUEST_FOLLOWER branch reads the result from ReceiverHolder, not from
        // the returned intent.
        Bundle bundle = new Bundle();
        bundle.putInt(ChatConstants.KEY_FROM, ChatConstants.FROM_NOTIFY_RECEIVER);
        bundle.putBoolean("choiceModel", true);
        bundle.putInt("isfollower", 1);
        bundle.putInt("checkAll", 1);
        // As in selectAttention, every selected person's type is set to 0 before the list is
        // handed over.
        List<ContactPersonInfo> list = selPersonInfo.getPersonList(0);
        for (ContactPersonInfo info : list) {
            info.setType(0);
        }
        bundle.putParcelableArrayList("selectedItems", (ArrayList<? extends Parcelable>) list);
        ActivityLauncher.startForResult(this, SelectFollowerActivity.class, bundle, REQUEST_FOLLOWER);
    }

    //我的联系人
    private void selectContacts() {
        // The REQUEST_ADD_CONTACT branch also takes people from
        // ReceiverHolder.getSelectedPersons(true), so this picker's choices only count if it
        // leaves them there.
        Bundle bundle = new Bundle();
        bundle.putInt(ChatConstants.KEY_FROM, ChatConstants.FROM_NOTIFY_RECEIVER);
        bundle.putBoolean("isAddMember", true);
        bundle.putBoolean("showSearchHeader", true);
        List<ContactPersonInfo> list = selPersonInfo.getPersonList(0);
        for (ContactPersonInfo info : list) {
            info.setType(0);
        }
        bundle.putParcelableArrayList("selectedItems", (ArrayList<? extends Parcelable>) list);
        ActivityLauncher.startForResult(this, AddMemberActivity.class, bundle, REQUEST_ADD_CONTACT);
    }

    private void selectDepartments() {
        // Sends an empty selectedItems list and passes the current people through
        // ReceiverHolder.setSelectedPersons instead. The result is read back the same way when the
        // intent has no people.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDeptList", true);
        bundle.putBoolean("showSearchHeader", true);
        bundle.remove("dept");
        bundle.putInt(ChatConstants.KEY_DEPT_MODE, ChatConstants.DEPT_MODE_NOTIFY);
        bundle.putInt("newTeamDept", 2);
        bundle.putString("from", "addGroupMember");
        bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
        ReceiverHolder.setSelectedPersons(selPersonInfo.getPersonList(0));
        // Read with the false flag, matching how the REQUEST_ADD_DEPT branch stores departments.
        bundle.putParcelableArrayList("selectedDeptItems", (ArrayList<? extends Parcelable>) selPersonInfo.getDepartmentList(false));
        bundle.putBoolean("onlyChoicePerson", false);
        bundle.putInt("fromNotice", 1);
        bundle.putInt("functionalDept", 1);
        if (AccountManager.getInstance().getAccount().getFid().equals("1385")) {
            bundle.putInt("fromType", 0);
        } else {
            bundle.putInt("fromType", 0);
        }
        ActivityLauncher.startForResult(this, SelectDeptActivity.class, bundle, REQUEST_ADD_DEPT);
    }

    /***
     *查看我的联系人
     */
    private void selectMembersWithDepts() {
        // Opens the group-member picker in notify department mode with people and
        // getDepartmentList(false). It shares REQUEST_ADD_DEPT with selectDepartments, so both
        // store departments with the false flag.
        Intent intent;
        intent = new Intent(this, com.elnoren.study.contacts.ui.AddGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "addGroupMember");
        bundle.putParcelableArrayList("selectedItems", (ArrayList<? extends Parcelable>) selPersonInfo.getPersonList(0));
        bundle.putParcelableArrayList("selectedDeptItems", (ArrayList<? extends Parcelable>) selPersonInfo.getDepartmentList(false));
        bundle.putBoolean("onlyChoicePerson", false);
        bundle.putInt(ChatConstants.KEY_DEPT_MODE, ChatConstants.DEPT_MODE_NOTIFY);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADD_DEPT);
    }

    /**
     * Only appends to historyItems and never clears it. Callers that reload must clear first, as
     * onUseToggle and onDelete do. Ends with notifyDataSetChanged so the adapter redraws the
     * shared list.
     */
    private void loadHistory() {
        int type;
        // History type is 0 when sendCandidate is "100" and 1 otherwise. That type, together with
        // the current account's uid, selects which stored entries load.
        if (!"100".equals(sendCandidate)) {
            type = 1;
        } else {
            type = 0;
        }
        List<NotifyHistory> historyItems = historyManager.getHistoryList(AccountManager
                .getInstance().getAccount().getUid(), type);
        // 按更新时间降序排列
        for (int i = 0; i < historyItems.size() - 1; i++) {
            // Swaps neighbours whenever the left one is older, so after pass i the i+1 oldest
            // entries sit at the end. Equal times keep their order. Example: times 5, 9, 7 become
            // 9, 5, 7 and then 9, 7, 5 in the first pass.
            for (int j = 0; j < historyItems.size() - 1 - i; j++) {
                NotifyHistory person1 = historyItems.get(j);
                NotifyHistory person2 = historyItems.get(j + 1);
                System.out.println(person1.getUpdateTime() + " : " + person2.getUpdateTime());
                if (person1.getUpdateTime() < person2.getUpdateTime()) {
                    historyItems.set(j, person2);
                    historyItems.set(j + 1, person1);
                }
            }
        }
        // Entries with useType 1 go to the commonly used section and all others to the recent
        // section; both keep the newest-first order.
        List<NotifyHistory> usedItems = new ArrayList<NotifyHistory>();
        List<NotifyHistory> commonItems = new ArrayList<NotifyHistory>();
        for (int i = 0; i < historyItems.size(); i++) {
            NotifyHistory notifyHistory = historyItems.get(i);
            if (notifyHistory.getUseType() == 1) {
                usedItems.add(notifyHistory);
            } else {
                commonItems.add(notifyHistory);
            }
        }

        // A section title is added only when its section has rows. An empty history leaves just
        // the search bar and header views.
        if (usedItems.size() > 0) {
            //常用
            this.historyItems.add(getString(R.string.message_commonly_used));
            this.historyItems.addAll(usedItems);
        }
        // Only the 30 newest recent entries are shown; pinned entries are not capped. With 45
        // recent entries, indexes 0 to 29 stay.
        if (commonItems.size() > 30) {
            commonItems = commonItems.subList(0, 30);
        }
        if (commonItems.size() > 0) {
            //我的最近阅读
            this.historyItems.add(getString(R.string.mine_recentread));
            this.historyItems.addAll(commonItems);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires the title bar, then builds the list. The search bar and the title header are added as
     * list header views before setAdapter, which older ListView versions require. The history is
     * loaded last.
     */
    private void injectViews() {
        Button btnLeft = (Button) findViewById(R.id.btnLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvTitle.setText(getString(R.string.pcenter_contents_selectReceiver));
        topicGridView = (com.gartetor.widget.SwipeListView) findViewById(R.id.lvHistory);
        topicGridView.setSwipeMode(com.gartetor.widget.SwipeListView.SWIPE_MODE_NONE);//不让列表可以滑动
        header = new SelReceiverHeader(this);
        header.setData(titles);
        // Compares the clicked title with each localized string in turn, and the first match wins.
        // The MyFriends title matches but does nothing, and an unknown title falls through without
        // action.
        header.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeaderClick(String title) {
                if (StringUtils2.isEqual(getString(R.string.pcenter_message_SendWeChat_SelectGroup), title)) {
                    selectGroups();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_SendWeChat_OrganizationContacts), title)) {//公司组织机构
                    selectOrgContacts();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_SendWeChat_MyContacts), title)) {//查看我的联系人
                    selectMembersWithDepts();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_SendWeChat_myclass), title)) {
                    //选择我的班级
                    selectClazz();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_SendWeChat_MyFriends), title)) {
                    //我的好友：无操作
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_notes_group_addmember_MyGrouChat), title)) {
                    //我所在的群聊
                    selectChatGroups();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_my_Persongroup), title)) {
                    //我的联系人
                    selectContacts();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_my_attention), title)) {
                    //我关注的好友
                    selectFollowers();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_attention_my), title)) {
                    //我的关注
                    selectAttention();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_SendWeChat_SelectGroup_gl), title)) {
                    selectGroupsFromHeader();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_SendWeChat_myclass_gl), title)) {
                    //选择我的班级 - 管理员
                    selectMyCourses();
                } else if (StringUtils2.isEqual(getString(R.string.pcenter_message_root_contacts), title)) {
                    //通讯录
                    selectDepartments();
                }
            }
        });
        // searchBar must already be inflated by onCreate. Its clicks reach this activity's
        // onClick, which opens the search screen.
        searchBar.setOnClickListener(this);
        topicGridView.addHeaderView(searchBar);
        topicGridView.addHeaderView(header);
        // Created here and given to the adapter. Later clears and reloads change this same list
        // and show after notifyDataSetChanged.
        historyItems = new ArrayList<Object>();
        adapter = new NotifyHistoryAdapter(this, historyItems, this);
        topicGridView.setAdapter(adapter);
        // Row taps go to HistoryItemClickListener, which adds the stored target and then finishes.
        topicGridView.setOnItemClickListener(new HistoryItemClickListener());
        loadHistory();
    }

    /**
     * Every exit through finish returns the selection with RESULT_OK, including after a picker
     * result or a history tap. This path never sets a cancelled result.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("selPersonInfoCs", selPersonInfo);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Routes each picker result by request code. Every branch writes what it got into
     * selPersonInfo and adds up how many items arrived. It then finishes when that count is
     * non-zero, or calls header.resetState otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int count = 0;
        // Result of selectOrgContacts. When the intent carries no people, the list held in
        // ReceiverHolder is used instead. Departments are stored with the true flag.
        if (requestCode == REQUEST_ADD_MEMBER && data != null && resultCode == RESULT_OK) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            if (selectedItems == null) {
                selectedItems = ReceiverHolder.getSelectedPersons(true);
            }
            ArrayList<ContactsDepartmentInfo> selectedDeptItems = data.getParcelableArrayListExtra("selectedDeptItems");
            // Returns without finishing or resetting the header only when both lists are missing.
            if (selectedItems == null && selectedDeptItems == null) return;
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (selectedDeptItems != null) {
                selPersonInfo.setDepartmentInfoList(selectedDeptItems, true);
                count += selectedDeptItems.size();
            }
            // A result that came back empty, with count 0, keeps this screen open and resets the
            // header.
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_ADD_DEPT && data != null && resultCode == RESULT_OK) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            if (selectedItems == null) {
                selectedItems = ReceiverHolder.getSelectedPersons(true);
            }
            ArrayList<ContactsDepartmentInfo> selectedDeptItems = data.getParcelableArrayListExtra("selectedDeptItems");
            if (selectedItems == null && selectedDeptItems == null) return;
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (selectedDeptItems != null) {
                selPersonInfo.setDepartmentInfoList(selectedDeptItems, false);
                count += selectedDeptItems.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_GROUP && data != null && resultCode == RESULT_OK) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            if (selectedItems == null) {
                selectedItems = ReceiverHolder.getSelectedPersons(true);
            }
            ArrayList<Group> selectedGroupItems = data.getParcelableArrayListExtra("selectedGroupItems");
            if (selectedGroupItems != null) {
                selPersonInfo.list_group.clear();
                selPersonInfo.list_group.addAll(selectedGroupItems);
                count += selectedGroupItems.size();
            }
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_CLAZZ && data != null) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            ArrayList<Clazz> selectedClazzItems = data.getParcelableArrayListExtra("selectedClazzItems");
            if (selectedClazzItems != null) {
                selPersonInfo.list_clazz.clear();
                selPersonInfo.list_clazz.addAll(selectedClazzItems);
                count += selectedClazzItems.size();
            }
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_PERSON && data != null) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_SEARCH && data != null && resultCode == RESULT_OK) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            ArrayList<ContactsDepartmentInfo> selectedDeptItems = data.getParcelableArrayListExtra("selectedDeptItems");
            ArrayList<Group> selectedGroupItems = data.getParcelableArrayListExtra("selectedGroupItems");
            if (selectedItems == null && selectedGroupItems == null) return;
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (selectedDeptItems != null) {
                selPersonInfo.setDepartmentInfoList(selectedDeptItems, false);
                count += selectedDeptItems.size();
            }
            if (selectedGroupItems != null) {
                selPersonInfo.list_group.clear();
                selPersonInfo.list_group.addAll(selectedGroupItems);
                count += selectedGroupItems.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_CHAT_GROUP && resultCode == RESULT_OK && data != null) {
            ArrayList<ConversationInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            ArrayList<ContactPersonInfo> selectedPersonItems = data.getParcelableArrayListExtra("selectedPersonItems");
            if (selectedPersonItems != null && selectedPersonItems.size() > 0) {
                selPersonInfo.setPersonList(selectedPersonItems, 0);
                count += selectedPersonItems.size();
            }
            if (selectedItems != null && selectedItems.size() > 0) {
                count = selectedItems.size();
                // Each chosen conversation becomes an AttChatGroup. Only its non-empty id, title
                // and picture list are copied over, and the group is then added to the selection.
                for (ConversationInfo conversationInfo : selectedItems) {
                    AttChatGroup chatGroup = new AttChatGroup();
                    if (conversationInfo.getId() != null && conversationInfo.getId().length() != 0) {
                        chatGroup.setGroupId(conversationInfo.getId());
                    }
                    if (conversationInfo.getTitle() != null && conversationInfo.getTitle().length() != 0) {
                        chatGroup.setGroupName(conversationInfo.getTitle());
                    }
                    if (conversationInfo.getListPic() != null && !conversationInfo.getListPic().isEmpty()) {
                        // The picture list is copied into a new ArrayList, so the chat group does
                        // not share the conversation's list.
                        chatGroup.setListPic(new ArrayList<>(conversationInfo.getListPic()));
                    }
                    selPersonInfo.addItem(chatGroup);
                }
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_ADD_CONTACT && data != null) {
            ArrayList<ContactPersonInfo> selectedItems = ReceiverHolder.getSelectedPersons(true);
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_FOLLOWER && data != null) {
            ArrayList<ContactPersonInfo> mSelPersons = ReceiverHolder.getSelectedPersons(true);
            if (mSelPersons != null) {
                selPersonInfo.setPersonList(mSelPersons, 0);
                count += mSelPersons.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        } else if (requestCode == REQUEST_ATTENTION && data != null) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            if (selectedItems != null) {
                selPersonInfo.setPersonList(selectedItems, 0);
                count += selectedItems.size();
            }
            if (count != 0) {
                finish();
            } else {
                header.resetState();
            }
        }
    }

    /**
     * Handles only the search bar. The search screen gets the caller's extras plus the selection.
     * People go through ReceiverHolder, with their count as selCount. Groups and departments go as
     * list extras. Its result comes back as REQUEST_SEARCH.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == searchBar) {
            Intent intent = new Intent(this, SearchReceiverActivity.class);
            // Reuses the launching intent's extras, or a new bundle when there are none, so the
            // search screen sees the same options this screen received.
            Bundle b = getIntent().getExtras();
            if (b == null) {
                b = new Bundle();
            }
            List<ContactPersonInfo> personList = selPersonInfo.getPersonList(0);
            b.putInt("selCount", personList.size());
            ReceiverHolder.setSelectedPersons(personList);
            b.putInt(ChatConstants.KEY_FROM, ChatConstants.FROM_NOTIFY_SEARCH);
            b.putBoolean("showContacts", true);
            b.putBoolean("choiceModel", true);
            b.putInt("fromNotice", 1);
            b.putBoolean("isManagerGroup", isManagerGroup);
            intent.putExtras(b);
            intent.putParcelableArrayListExtra("selectedGroupItems", selPersonInfo.list_group);
            intent.putParcelableArrayListExtra("selectedDeptItems", selPersonInfo.list_dept);
            startActivityForResult(intent, REQUEST_SEARCH);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Order matters here. The selection, searchBar and titles are set up before injectViews, which
     * attaches searchBar and passes titles to the header.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelReceiverScActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_receiver);
        // Pickers start from what the caller already chose, because the passed selection replaces
        // the default empty one.
        Parcelable cs = getIntent().getParcelableExtra("selPersonInfoCs");
        if (cs != null) {
            selPersonInfo = (SelPersonInfo) cs;
        }
        searchBar = (SearchBar) getLayoutInflater().inflate(
                R.layout.search_bar_normal, null);
        from = getIntent().getIntExtra("mFrom", 0);
        rights = ConfigUtils.getString(getBaseContext(), "rights", "500");
        sendCandidate = ConfigUtils.getString(getBaseContext(),
                "sendCandidate_xr", "0");
        // from 1, and accounts whose fid is "1385", get the contacts, group and group chat titles
        // whatever sendCandidate is. Other accounts get the contacts, administrator group and
        // administrator class titles and have isManagerGroup set.
        if (from == 1) {
            if (!"100".equals(sendCandidate)) {
                titles = new String[]{getString(R.string.pcenter_message_root_contacts), getString(R.string.pcenter_message_SendWeChat_SelectGroup), getString(R.string.pcenter_notes_group_addmember_MyGrouChat)};
            } else {
                titles = new String[]{getString(R.string.pcenter_message_root_contacts), getString(R.string.pcenter_message_SendWeChat_SelectGroup), getString(R.string.pcenter_notes_group_addmember_MyGrouChat)};
            }
        } else {
            if (AccountManager.getInstance().getAccount().getFid().equals("1385")) {
                if ("100".equals(sendCandidate)) {
                    titles = new String[]{getString(R.string.pcenter_message_root_contacts), getString(R.string.pcenter_message_SendWeChat_SelectGroup), getString(R.string.pcenter_notes_group_addmember_MyGrouChat)};
                } else {
                    titles = new String[]{getString(R.string.pcenter_message_root_contacts), getString(R.string.pcenter_message_SendWeChat_SelectGroup), getString(R.string.pcenter_notes_group_addmember_MyGrouChat)};
                }
            } else {
                // Integer.parseInt throws NumberFormatException if the rights config value is not
                // a number.
                if (AccountManager.getInstance().getAccount().getCopyRight() >= Integer
                        .parseInt(rights)) {
                    titles = new String[]{getString(R.string.pcenter_message_root_contacts), getString(R.string.pcenter_message_SendWeChat_SelectGroup_gl),
                            getString(R.string.pcenter_message_SendWeChat_myclass_gl)};
                } else {
                    titles = new String[]{getString(R.string.pcenter_message_root_contacts), getString(R.string.pcenter_message_SendWeChat_SelectGroup_gl),
                            getString(R.string.pcenter_message_SendWeChat_myclass_gl)};
                }
                isManagerGroup = true;
            }
        }

        // Created before injectViews, because loadHistory runs inside it and reads from
        // historyManager.
        historyManager = new HistoryManager(this);
        injectViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Flips an entry between pinned (useType 1) and recent (useType 0), stamped with the current
     * time so it sorts first in its new section. It sets the notify type from sendCandidate, saves
     * the entry and rebuilds the list.
     */
    @Override
    public void onUseToggle(NotifyHistory history) {
        // Closes any opened row first, so a row left open does not stay open over rows that move
        // during the rebuild.
        topicGridView.closeOpenedItems();
        if (history.getUseType() == 1) {
            history.setUpdateTime(System.currentTimeMillis());
            history.setUseType(0);
        } else {
            history.setUseType(1);
            history.setUpdateTime(System.currentTimeMillis());
        }
        if (!"100".equals(sendCandidate)) {
            history.setNotifyType(1);
        } else {
            history.setNotifyType(0);
        }
        historyManager.updateHistory(history);
        // Clearing is required here because loadHistory only appends.
        historyItems.clear();
        loadHistory();
    }

    /**
     * Deletes the stored entry by user id, entry id, target type and notify type. It then clears
     * and reloads the list the same way onUseToggle does.
     */
    @Override
    public void onDelete(NotifyHistory history) {
        topicGridView.closeOpenedItems();
        historyManager.deleteHistory(history.getUserId(), history.getId(),
                history.getTargetType(), history.getNotifyType());
        historyItems.clear();
        loadHistory();

    }

    /**
     * Turns a tapped history row into a selection entry and then finishes this screen.
     * Section-title and header rows are not NotifyHistory, so they are ignored.
     */
    @NBSInstrumented
    public class HistoryItemClickListener implements OnItemClickListener {
        /**
         * Decodes the row's JSON according to its target type: 1 group, 2 department, 3 person, 4
         * class, 5 chat group, and 6 a set of nested entries. The decoded item is added unless one
         * with the same key is already selected. Empty JSON adds nothing.
         */
        private void addHistoryItem(NotifyHistory history)
        {
            if (history == null)
                return;
            int targetType = history.getTargetType();
            if (targetType == 1) {
                String json = history.getJson();
                if (StringUtils2.isEmpty(json))
                    return;
                Gson gson = GsonProvider.get();
                Group group = !(gson instanceof Gson) ? gson.fromJson(json, Group.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, Group.class);
                // Groups count as duplicates when their ids are equal; a match returns without
                // adding.
                for (Group _group : selPersonInfo.list_group) {
                    if (_group.getId().equals(group.getId())) {
                        return;
                    }
                }
                selPersonInfo.addItem(group);
            } else if (targetType == 3) {
                String json = history.getJson();
                if (StringUtils2.isEmpty(json))
                    return;
                Gson gson = GsonProvider.get();
                ContactPersonInfo person = !(gson instanceof Gson)
                        ? gson.fromJson(json, ContactPersonInfo.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, ContactPersonInfo.class);
                // Persons are compared with ContactPersonInfo.equals against list_person.
                for (ContactPersonInfo _person : selPersonInfo.list_person) {
                    if (person.equals(_person)) {
                        return;
                    }
                }
                selPersonInfo.addItem(person);
            } else if (targetType == 2) {
                String json = history.getJson();
                if (StringUtils2.isEmpty(json))
                    return;
                Gson gson = GsonProvider.get();
                ContactsDepartmentInfo department = !(gson instanceof Gson)
                        ? gson.fromJson(json, ContactsDepartmentInfo.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, ContactsDepartmentInfo.class);
                // Departments are matched by id against list_dept.
                for (ContactsDepartmentInfo _department : selPersonInfo.list_dept) {
                    if (_department.getId().equals(department.getId())) {
                        return;
                    }
                }
                selPersonInfo.addItem(department);
            } else if (targetType == 5) {
                String json = history.getJson();
                if (StringUtils2.isEmpty(json))
                    return;
                Gson gson = GsonProvider.get();
                AttChatGroup chatGroup = !(gson instanceof Gson)
                        ? gson.fromJson(json, AttChatGroup.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, AttChatGroup.class);
                // Chat groups are matched by group id against list_chat_group.
                for (AttChatGroup _chatGroup : selPersonInfo.list_chat_group) {
                    if (_chatGroup.getGroupId().equals(chatGroup.getGroupId())) {
                        return;
                    }
                }
                selPersonInfo.addItem(chatGroup);
            } else if (targetType == 4) {
                String json = history.getJson();
                if (StringUtils2.isEmpty(json))
                    return;
                Gson gson = GsonProvider.get();
                Clazz clazz = !(gson instanceof Gson) ? gson.fromJson(json, Clazz.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, Clazz.class);
                // Classes are matched by courseid. Only this branch shows a toast on a duplicate;
                // the others return silently.
                for (Clazz _clazz : selPersonInfo.list_clazz) {
                    if (_clazz.courseid.equals(clazz.courseid)) {
                        ToastUtils2.show(SelReceiverScActivity.this, "已添加过");
                        return;
                    }
                }
                selPersonInfo.addItem(clazz);
            } else if (targetType == 6) {
                String json = history.getJson();
                if (StringUtils2.isEmpty(json))
                    return;

                // Recurses into each nested entry, so a saved receiver set adds all of its members
                // with the same duplicate checks. Its own JSON only has to be non-empty.
                List<NotifyHistory> historyItems = history.getListReceverGroup();
                for (NotifyHistory _history : historyItems) {
                    addHistoryItem(_history);
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position, this);
            // parent.getItemAtPosition accounts for the two header views, so positions line up
            // with the adapter rows.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof NotifyHistory) {
                NotifyHistory history = (NotifyHistory) item;
                if (history != null)
                    addHistoryItem(history);
                // Finishes after every history tap, even when the item was a duplicate and nothing
                // was added. finish returns the selection.
                SelReceiverScActivity.this.finish();
            }
            NBSActionInstrumentation.onItemClickExit();
        }
    }


    /**
     * The key and lifecycle overrides only wrap the superclass call with the agent library's
     * hooks; they add no behavior of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SelReceiverScActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before super.onStart, and the end hook runs
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(SelReceiverScActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop, mirroring onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(SelReceiverScActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        // The restart begin and end hooks bracket super.onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(SelReceiverScActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The resume begin and end hooks bracket super.onResume.
        NBSAppInstrumentation.activityResumeBeginIns(SelReceiverScActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
