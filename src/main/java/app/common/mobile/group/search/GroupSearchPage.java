package app.common.mobile.group.search;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.page.NameListPage;
import com.gartetor.loader.DepDataLoader;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import lib.core.mobile.ApiUrlProvider;

/**
 * The groups the signed-in user is in, narrowed down by the keyword; tapping one picks it and
 * hands it back ("selectedGroupItems") to the screen that opened this one.
 */
public class GroupSearchPage extends NameListPage {
    /**
     * With no account or uid, the url is built with an empty uid.
     */
    @Override
    protected String getListUrl() {
        Account account = AccountManager.getInstance().getAccount();
        return ApiUrlProvider.getMyGroupsUrl(account == null || account.getUid() == null ? "" : account.getUid());
    }

    @Override
    protected void onPick(JsonObject item) {
        ArrayList<Group> picked = new ArrayList<>();
        picked.add(DepDataLoader.GSON.fromJson(item, Group.class));
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedGroupItems", picked);
        // The result is set before finish so the opening screen receives it.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
