/*
 * Adds multiple choice to the group list page. A tap toggles a person in checked, and the action
 * button shows how many people are checked. Tapping the button finishes the screen with RESULT_OK
 * and the checked people under the subclass's result key. Subclasses supply the title, path and
 * key; this class sends no extra query parameters and reads the answer as Data2 of
 * ContactPersonInfo.
 */
package lib.app.contacts.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.GroupListPage;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.loader.Data2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks people from a list the contacts service answers: the people tapped are checked, and
 * "Done" gives them back under {@link #getResultKey()}.
 */
public abstract class PersonPickPage extends GroupListPage<ContactPersonInfo> {
    /**
     * Kept in tap order. This is the list handed back, so it must hold only the people who are
     * still checked.
     */
    public final ArrayList<ContactPersonInfo> checked = new ArrayList<>();

    /** The extra the chosen people are given back in. */
    public abstract String getResultKey();

    public String uid() {
        // With no account, or no uid, the path is built with an empty uid.
        String uid = AccountManager.getInstance().getAccount() == null ? null : AccountManager.getInstance().getAccount().getUid();
        return uid == null ? "" : uid;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.group_select_done);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The result always carries the list, which is empty when nobody was tapped.
                data.putParcelableArrayListExtra(getResultKey(), checked);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public Map<String, String> getQuery() {
        return new HashMap<>();
    }

    @Override
    public Type getType() {
        // The anonymous subclass keeps the generic type, so Gson reads the items as
        // ContactPersonInfo instead of plain maps.
        return new TypeToken<Data2<ContactPersonInfo>>() {
        }.getType();
    }

    @Override
    public String getLabel(ContactPersonInfo item) {
        return item.name;
    }

    @Override
    public void onItemClick(ContactPersonInfo item) {
        // remove returns false when the person was not checked, so one tap adds a person and the
        // next removes them. Matching uses the person's equals.
        if (!checked.remove(item)) {
            checked.add(item);
        }
        // For example, with three people checked the button shows the done label followed by "
        // (3)".
        actionView.setText(getString(R.string.group_select_done) + " (" + checked.size() + ")");
    }
}
