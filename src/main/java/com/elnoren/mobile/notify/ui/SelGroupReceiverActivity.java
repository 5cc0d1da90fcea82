/*
 * Lets the user tick groups to receive a notice. onCreate puts a GroupPage in the activity's
 * container and hands it the intent's extras as arguments. The page's load sets up the Done button
 * and asks the group service for the current account's groups. Once the groups arrive, it shows
 * them and ticks those whose ids match the groups passed in. done then returns the ticked groups,
 * and the persons passed in, as the activity's result and closes the activity.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import lib.app.core.net.HttpClient;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Picks groups as receivers of a notice: the user's groups, those in "selectedGroupItems" ticked
 * at first. Done hands back the ticked groups as "selectedGroupItems" with the persons picked
 * before ("selectedItems") unchanged.
 */
public class SelGroupReceiverActivity extends BaseActivity {
    /**
     * Base address that HttpClient.create in load resolves the GroupApi's relative path against.
     */
    public static final String GROUP_API = "http://group.api.example/";

    /** The group service's list of the user's groups; "data":{"list":[groups]}. */
    public interface GroupApi {
        @GET("apis/group/myGroups")
        Call<String> loadMyGroups(@Query("puid") String puid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        // The page is added only on a fresh start; after recreation the fragment manager restores
        // the page itself, so that page keeps its state instead of being replaced by a new one.
        if (savedInstanceState == null) {
            GroupPage page = new GroupPage();
            // The extras carry the groups and persons picked before; checkSelected and done read
            // them back from these arguments.
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fra_main, page).commit();
        }
    }

    /** The list of the user's groups to tick. */
    public static class GroupPage extends NoticePageFragment<Group> {

        @Override
        public int getTitle() {
            return R.string.pcenter_message_SendWeChat_SelectGroup;
        }

        @Override
        public int getChoiceMode() {
            return ListView.CHOICE_MODE_MULTIPLE;
        }

        @Override
        public CharSequence getRowText(Group group) {
            return group.getName();
        }

        @Override
        public void load() {
            actionButton.setText(R.string.notice_done);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done();
                }
            });
            showLoading();
            // The group service is reached through its own base address, not through
            // NoticeCalls.api() like the notice requests.
            GroupApi api = HttpClient.create(GROUP_API, true).create(GroupApi.class);
            NoticeCalls.enqueue(api.loadMyGroups(AccountManager.getInstance().getAccount().getPuid()),
                    new TypeToken<TData<DataInfo<Group>>>() {
                    }.getType(), new NoticeCalls.ResultCallback<TData<DataInfo<Group>>>() {
                        @Override
                        public void onResult(TData<DataInfo<Group>> result) {
                            // The rows must be shown before checkSelected runs, because it ticks
                            // list positions by their index in rows.
                            showRows(rowsOf(result));
                            checkSelected();
                        }
                    });
        }

        private void checkSelected() {
            ArrayList<Group> selected = getArguments() == null ? null
                    : getArguments().<Group>getParcelableArrayList("selectedGroupItems");
            // There is nothing to tick when no groups were passed in, and no list to tick once the
            // page's view is gone, as when the answer arrives after the page was left.
            if (selected == null || getView() == null) {
                return;
            }
            // Each row is ticked when any passed-in group has the same non-null id; e.g. rows with
            // ids a, b, c and selected ids c, a tick positions 2 and 0. A group with a null id
            // never matches.
            for (int i = 0; i < rows.size(); i++) {
                for (Group group : selected) {
                    if (group.getId() != null && group.getId().equals(rows.get(i).getId())) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }

        public void done() {
            Intent data = new Intent();
            // The ticked rows go into a new ArrayList, the type that putParcelableArrayListExtra
            // takes.
            data.putParcelableArrayListExtra("selectedGroupItems", new ArrayList<>(getCheckedRows()));
            ArrayList<ContactPersonInfo> persons = getArguments() == null ? null
                    : getArguments().<ContactPersonInfo>getParcelableArrayList("selectedItems");
            // The persons picked before are handed back only when they were passed in, so the
            // caller's person selection comes back along with the groups.
            if (persons != null) {
                data.putParcelableArrayListExtra("selectedItems", persons);
            }
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
