package app.core.module.contacts.page;

import android.os.Bundle;

import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.page.PersonListPage;

import java.util.List;

import lib.core.mobile.ApiUrlProvider;

/**
 * The people a user follows (argument "isfollower" 1, the default) or who follow the user (0):
 * the user of the "user" argument, else the signed-in one.
 */
public class AttentionMemberPage extends PersonListPage {
    @Override
    protected List<ContactPersonInfo> loadPersons(String keyword) throws Exception {
        // With no arguments the page acts as with an empty bundle: the signed-in user and the
        // people that user follows.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Account user = args.getParcelable("user");
        if (user == null) {
            user = account();
        }
        // A missing uid or puid is sent as an empty string.
        return loadFrom(ApiUrlProvider.getFollowListUrl(user.getUid() == null ? "" : user.getUid(),
                user.getPuid() == null ? "" : user.getPuid(), args.getInt("isfollower", 1)));
    }
}
