/*
 * Lists the people a notebook is shared with, requested through NoteApi.loadSharedPersons for the
 * "notebookCid" extra, in a letter-indexed expandable list. With the "choiceModel" extra set,
 * tapping a row toggles its check box and edits selectedPersons. That same list is handed to the
 * adapter and returned in the "selectedItems" extra, and the right button then confirms with
 * RESULT_OK. Without the extra, tapping opens the person's info screen and the right button opens
 * the add-friend screen. Back also returns the selection, but with result code 11.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.contacts.ui.AddFriendActivity;
import com.elnoren.mobile.contacts.ui.PersonSelectAdapter;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.study.contacts.widget.FriendItemView;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.NoteApi;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.util.NetworkUtil;
import com.gartetor.util.ToastUtil;
import com.gartetor.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class NoteSharePersonListActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, PersonSelectAdapter.PersonSelectListener {

    /**
     * Results for this code get no special handling here and go on to the base class's
     * onActivityResult.
     */
    public static final int REQUEST_ADD_FRIEND = 65042;
    private static final int REQUEST_VALIDATE_FRIEND = 65043;
    /**
     * Returning from the person-info screen with this code reloads the shared list.
     */
    private static int loginInfoRequestCode = 66;// 查看联系人信息请求

    public ContactsPersonList personList;
    /**
     * Refilled from the contact store's friends after a friend validation ends with RESULT_OK.
     */
    List<ContactPersonInfo> friendList;

    public Button leftButton;
    public Button rightButton;
    TextView loadingText;
    ViewGroup noListTipView;
    View progressBar;

    Context context;
    private ContactManager contactsManager;
    private NoteApi noteApi;
    private String notebookCid;
    private ImageLoader imageLoader;

    /**
     * Read from the "choiceModel" extra; it switches taps from opening person info to toggling
     * selection.
     */
    private boolean choiceMode = false;

    /**
     * Replaced by the caller's "selectedItems" list when one is passed, so the caller's earlier
     * picks start out selected; this list is given to the adapter and sent back to the caller.
     */
    private ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;
        contactsManager = ContactManager.getInstance(this);
        noteApi = new NoteApi(this);
        PersonSelectAdapter adapt = new SelectablePersonAdapter(this);
        Intent intent = getIntent();
        choiceMode = intent.getBooleanExtra("choiceModel", false);
        notebookCid = intent.getStringExtra("notebookCid");
        ArrayList<ContactPersonInfo> chosen = intent.getParcelableArrayListExtra("selectedItems");
        if (chosen != null) {
            selectedPersons = chosen;
        }
        friendList = new ArrayList<>();

        imageLoader = ImageLoader.getInstance();

        setContentView(R.layout.activity_myfriends);
        // Views are bound before the list is initialised and given its adapter, since personList
        // is looked up in initViews.
        initViews();
        personList.initList();

        adapt.setPersonSelectListener(this);
        adapt.setChoiceMode(choiceMode);
        // The adapter is fully configured before setAdapter, and loading starts only after the
        // list has its adapter.
        adapt.setSelectedItems(selectedPersons);

        if (choiceMode) {
            personList.setSwipeMode(SwipeListView.MODE_DEFAULT);
        } else {
            personList.setSwipeMode(SwipeListView.MODE_DEFAULT);
            // Outside choice mode the right button gets an add-friend icon; initViews leaves it
            // hidden.
            rightButton.setBackgroundResource(R.drawable.icon_group_add);
        }

        personList.setAdapter(adapt);
        personList.setOnChildClickListener(this);
        loadFriends();

        updateConfirmCount();
    }

    public void initViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        personList = (ContactsPersonList) findViewById(R.id.lv_myfriends);
        LetterBar letterBar = (LetterBar) findViewById(R.id.vg_letter_bar);
        personList.setLetterBar(letterBar);
        progressBar = findViewById(R.id.pbWait);
        noListTipView = (ViewGroup) findViewById(R.id.vg_no_list_tip);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        title.setText("共享给");

        leftButton.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only persons of type 0 are counted, e.g. three selected entries of which one has another
     * type give "确定(2)"; outside choice mode the label is left alone.
     */
    private void updateConfirmCount() {
        if (selectedPersons == null) {
            return;
        }
        if (!choiceMode) {
            return;
        }

        int count = 0;
        for (ContactPersonInfo p : selectedPersons) {
            if (p.getType() == 0) {
                count += 1;
            }
        }

        String str = "确定(" + count + ")";
        rightButton.setText(str);
    }

    private void loadFriends() {
        // With no connection only a toast is shown and the list keeps its current contents.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showText(context, "亲，请检查你的网络连接…");
        } else {
            noteApi.loadSharedPersons(notebookCid, new FriendsLoadCallback(this));
        }
    }

    /**
     * Returns false for a null or empty uid without scanning; otherwise matches against
     * selectedPersons by uid.
     */
    private boolean containsUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (ContactPersonInfo p : selectedPersons) {
                if (uid.equals(p.getUid())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                onBackPressed();
                break;
            case R.id.btnRight:
                // The same button confirms the selection in choice mode and opens add-friend
                // otherwise.
                if (choiceMode) {
                    returnSelected();
                } else {
                    openAddFriend();
                }
                break;
            default:
        }
    }

    private void openAddFriend() {
        Intent intent = new Intent(this, AddFriendActivity.class);
        startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    private void returnSelected() {
        Intent intent = new Intent();
        // Sends the whole selection, entries of every type included, with RESULT_OK.
        intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Appends persons whose uid is not yet selected, keeping their order. Repeats inside the
     * argument are dropped too, because each check sees earlier additions, e.g. {a,b} plus {b,c,c}
     * gives {a,b,c}. A null argument changes nothing and skips the refresh.
     */
    protected void addSelectedPersons(List<ContactPersonInfo> persons) {
        if (persons != null) {
            boolean exist;
            for (ContactPersonInfo p: persons) {
                exist = false;
                for (ContactPersonInfo p2: selectedPersons) {
                    if (p.getUid().equals(p2.getUid())) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    selectedPersons.add(p);
                }
            }

            personList.refresh();
            updateConfirmCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
        // Uses result code 11 rather than RESULT_OK, so the caller also receives the current
        // selection after a back press.
        setResult(11, intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    public void onPersonRemoved(ContactPersonInfo person) {
        // Any swiped-open rows are closed before the validation screen opens.
        personList.closeOpenedItems();
        openValidateFriend(person.getUid(), false);
    }

    /**
     * The added flag is inverted into "removeFriend", so passing false sets it to true.
     */
    private void openValidateFriend(String friendId, boolean added) {
        Intent intent = new Intent(this, ValidateFriendActivity.class);
        intent.putExtra("friendid", friendId);
        intent.putExtra("removeFriend", !added);
        startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch skips super.onActivityResult; every other request code reaches it.
        if (requestCode == loginInfoRequestCode) {
            loadFriends();
        } else {
            // The friend list is reloaded from ContactManager only when validation ends with
            // RESULT_OK.
            if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == RESULT_OK) {
                friendList.clear();
                friendList.addAll(contactsManager.getFriends());
                personList.refresh();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ContactPersonInfo p = (ContactPersonInfo) personList.getExpandableListAdapter()
                .getChild(groupPosition, childPosition);
        if (choiceMode) {
            FriendItemView child = (FriendItemView) v;
            // The check box is flipped here, and its new state then decides whether the person is
            // added or removed.
            if (child.checkBox.isChecked()) {
                child.checkBox.setChecked(false);
            } else {
                child.checkBox.setChecked(true);
            }

            // update selected items
            if (child.checkBox.isChecked()) {
                // Adds without a uid check; unchecking removes only the first entry with the same
                // uid.
                selectedPersons.add(p);
            } else {
                for (int i = 0; i < selectedPersons.size(); i++) {
                    ContactPersonInfo cp = selectedPersons.get(i);
                    if (p.getUid().equals(cp.getUid())) {
                        selectedPersons.remove(i);
                        break;
                    }
                }
            }

            updateConfirmCount();
        } else {
            // Outside choice mode a tap opens the person's info screen, and its return triggers
            // loadFriends.
            Intent intent = new Intent(this, LoginInfoActivity.class);
            intent.putExtra("uid", p.getUid());
            startActivityForResult(intent, loginInfoRequestCode);
        }
        // The click is consumed in both modes.
        return true;
    }

    @Override
    public void onDepartmentClick(ContactsDepartmentInfo department) {
        // do nothing.
    }

    @Override
    public void onDepartmentLongClick(ContactsDepartmentInfo department) {
        // do nothing.
    }

    @Override
    public void onPersonClick(ContactPersonInfo person) {
        // do nothing.
    }

    @Override
    public void onPersonInfoClick(ContactPersonInfo person) {
    }

    @Override
    public void onAddFriend(ContactPersonInfo person, boolean added) {
    }

    @Override
    public void onFriendValidate(ContactPersonInfo person, boolean added) {
        // Same launch as openValidateFriend, with the person's uid and removeFriend set to the
        // inverse of added.
        Intent intent = new Intent(this, ValidateFriendActivity.class);
        intent.putExtra("friendid", person.getUid());
        intent.putExtra("removeFriend", !added);
        startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onDepartmentItemClick(DeptItemView departmentItem) {
        // do nothing.
    }

    @Override
    public void onDepartmentSelected(ContactsDepartmentInfo department) {
        // do nothing.
    }

    @Override
    public void onDepartmentUnselected(ContactsDepartmentInfo department) {
        // do nothing.
    }
}
