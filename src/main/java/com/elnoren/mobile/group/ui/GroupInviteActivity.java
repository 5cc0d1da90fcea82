/*
 * Lists the names of the people cached by ContactsHelper and, on the action tap, posts their puids
 * to apis/circle/inviteMembers with the current account's puid and the group id. The invite button
 * is shown only when a group came in the "args" bundle and at least one person is cached, which is
 * what lets invite() use group without a null check. While a request runs the button is disabled;
 * a non-loading answer enables it again. Result 1 then closes the screen, and anything else shows
 * the server's error or a generic failure text.
 */
package com.elnoren.mobile.group.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.loader.SimpleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.app.contacts.ui.util.ContactsHelper;
import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;
import lib.common.util.ToastUtils2;

/**
 * Invites the people chosen (cached by {@link ContactsHelper}) into a group ("args": "groupInfo");
 * the screen closes with RESULT_OK once the group server took them.
 */
public class GroupInviteActivity extends BaseActivity {
    public Group group;
    public List<ContactPersonInfo> persons;
    public TextView inviteView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the group-list layout: its title, status and action views are relabelled below,
        // and its list shows the invitees.
        setContentView(R.layout.fragment_group_list);
        Bundle args = getIntent().getBundleExtra("args");
        group = args == null ? null : (Group) args.getParcelable("groupInfo");
        // The cached list is read once here and used as is by both the name list and invite(); the
        // loops and isEmpty below need it to be non-null.
        persons = ContactsHelper.getCachedInvitePersons();
        ((TextView) findViewById(R.id.tv_group_title)).setText(R.string.group_invite_title);
        findViewById(R.id.tv_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_group_status)).setText(group == null ? "" : group.getName());
        List<String> names = new ArrayList<>();
        for (ContactPersonInfo person : persons) {
            names.add(person.name);
        }
        ((ListView) findViewById(R.id.lv_group_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        inviteView = findViewById(R.id.tv_group_action);
        inviteView.setText(R.string.group_invite_send);
        inviteView.setVisibility(group == null || persons.isEmpty() ? View.GONE : View.VISIBLE);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
    }

    public void invite() {
        StringBuilder puids = new StringBuilder();
        for (ContactPersonInfo person : persons) {
            // Joins puids with commas, adding the comma only before every puid but the first:
            // puids a, b and c give "a,b,c".
            puids.append(puids.length() == 0 ? "" : ",").append(person.puid);
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("puid", AccountManager.getInstance().getAccount().getPuid());
        fields.put("circleId", group.getId());
        fields.put("puids", puids.toString());
        // Disabled before posting so a second tap cannot send the same invitation again while this
        // one is pending.
        inviteView.setEnabled(false);
        GroupRepository.getInstance().<SimpleData>post("apis/circle/inviteMembers", fields, SimpleData.class)
                .observe(this, new Observer<ApiResult<SimpleData>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<SimpleData> result) {
                        if (result.isLoading()) {
                            return;
                        }
                        inviteView.setEnabled(true);
                        if (result.data != null && result.data.getResult() == 1) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils2.show(GroupInviteActivity.this, result.data != null && result.data.getErrorMsg() != null
                                    ? result.data.getErrorMsg() : getString(R.string.group_invite_failed));
                        }
                    }
                });
    }
}
