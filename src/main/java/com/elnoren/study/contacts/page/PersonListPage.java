package com.elnoren.study.contacts.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.ui.HisActivesActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.R;
import com.gartetor.loader.DepDataLoader;
import com.gartetor.to.TDataList;

import java.util.ArrayList;
import java.util.List;

import com.elnoren.core.BaseFragment;

import app.base.ThreadPools;
import app.core.contacts.ui.list.ContactPersonAdapter;
import app.core.module.contacts.data.SelectedPersonCache;
import lib.common.app.page.SearchPage;
import lib.common.util.StringUtils2;

/**
 * A list of people that a search narrows down. While choosing (argument "choiceModel",
 * "isAddMember" or "onlyChoicePerson"), tapping a person picks or drops them and the confirm button
 * hands the picks ("selectedItems", also kept in {@link SelectedPersonCache}) back to the screen
 * that opened this one; otherwise tapping a person opens what there is to see about them.
 * Arguments "selectedItems" (people already picked) and "kw" (a first keyword) are read too.
 */
public abstract class PersonListPage extends BaseFragment implements SearchPage, AdapterView.OnItemClickListener {
    public ListView listView;
    public TextView emptyView;
    public View loadingView;
    public Button confirmButton;
    public final List<ContactPersonInfo> persons = new ArrayList<>();
    public final List<ContactPersonInfo> shown = new ArrayList<>();
    public ContactPersonAdapter adapter;
    public String keyword = "";
    public String error;
    /**
     * Results from background loads are posted through this handler, so views are only touched on
     * the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The people to list for the keyword, loaded in the background. */
    protected abstract List<ContactPersonInfo> loadPersons(String keyword) throws Exception;

    /** Whether each search loads again (true) or narrows down the people already loaded. */
    protected boolean searchesServer() {
        return false;
    }

    /**
     * Any one of the three argument flags turns picking on; with no arguments the page only
     * browses.
     */
    protected boolean isChoosing() {
        Bundle args = getArguments();
        return args != null && (args.getBoolean("choiceModel") || args.getBoolean("isAddMember")
                || args.getBoolean("onlyChoicePerson"));
    }

    /** The people of the platform's list answer at url ({"result": 1, "data": {"list": [...]}}). */
    protected static List<ContactPersonInfo> loadFrom(String url) throws Exception {
        TDataList<ContactPersonInfo> answer = DepDataLoader.loadList(url, null, ContactPersonInfo.class);
        // Any result other than 1 throws, with errorMsg as the message, or msg when errorMsg is
        // empty.
        if (answer.getResult() != 1) {
            throw new Exception(StringUtils2.isEmpty(answer.getErrorMsg()) ? answer.getMsg() : answer.getErrorMsg());
        }
        return answer.getData().getList();
    }

    /** The signed-in account, or an empty one. */
    protected static Account account() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null ? new Account() : account;
    }

    protected static String uid() {
        // A signed-out user gives "", never null.
        return account().getUid() == null ? "" : account().getUid();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_person_list, container, false);
        listView = view.findViewById(R.id.lv_persons);
        emptyView = view.findViewById(R.id.tv_persons_empty);
        loadingView = view.findViewById(R.id.pb_persons_loading);
        confirmButton = view.findViewById(R.id.btn_persons_confirm);
        adapter = new ContactPersonAdapter(getContext(), shown);
        adapter.choosing = isChoosing();
        Bundle args = getArguments();
        if (args != null) {
            // People passed in as already picked start out selected, so tapping one of them drops
            // it.
            ArrayList<ContactPersonInfo> picked = args.getParcelableArrayList("selectedItems");
            if (picked != null) {
                adapter.selected.addAll(picked);
            }
            if (args.getString("kw") != null) {
                keyword = args.getString("kw");
            }
        }
        // Header views go in before setAdapter, which older ListView versions require. The header
        // rows also shift positions, which is why onItemClick looks items up through the parent.
        onCreateHeader(inflater, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        confirmButton.setVisibility(adapter.choosing ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is handed on, so picks changed after confirming do not reach the
                // receiver.
                onConfirm(new ArrayList<>(adapter.selected));
            }
        });
        updateConfirm();
        // A page that searches the server loads nothing until there is a keyword. Until then it
        // shows an empty list with the empty text hidden. Pages that filter locally always load
        // once, up front.
        if (!searchesServer() || !StringUtils2.isEmpty(keyword)) {
            load();
        } else {
            show();
        }
        return view;
    }

    /** Adds views above the people, if the page has any. */
    protected void onCreateHeader(LayoutInflater inflater, ListView listView) {
    }

    /** Loads the people for the current keyword, then shows them. */
    public void load() {
        loadingView.setVisibility(View.VISIBLE);
        // The keyword is captured now and compared when the answer arrives, so a late answer for
        // an older search can be told apart.
        final String loading = keyword;
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ContactPersonInfo> loaded = null;
                String failure = null;
                try {
                    loaded = loadPersons(loading);
                } catch (Exception e) {
                    // On failure the list is cleared and this message takes the place of the "no
                    // person" text.
                    failure = e.getMessage();
                }
                final List<ContactPersonInfo> result = loaded;
                final String message = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page's view is gone, so there is nothing to fill in; the answer is
                        // dropped.
                        if (getView() == null) {
                            return;
                        }
                        // A newer server search is running, so this stale answer is dropped and
                        // the loading view stays up for the newer one.
                        if (searchesServer() && !loading.equals(keyword)) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        error = message;
                        persons.clear();
                        if (result != null) {
                            persons.addAll(result);
                        }
                        onLoaded();
                        show();
                    }
                });
            }
        });
    }

    /** Called on the main thread once a load finished, before the people are shown. */
    protected void onLoaded() {
    }

    @Override
    public void onSearch(String keyword) {
        // Null becomes "" and spaces at the ends are cut, so " " counts as no keyword.
        this.keyword = keyword == null ? "" : keyword.trim();
        // Before the view exists only the keyword is kept; onCreateView loads or shows with it
        // later.
        if (getView() == null) {
            return;
        }
        if (searchesServer()) {
            load();
        } else {
            show();
        }
    }

    /** Whether the person matches the keyword: in name, phone, e-mail or department, ignoring case. */
    protected boolean matches(ContactPersonInfo person, String keyword) {
        String key = keyword.toLowerCase();
        return contains(person.getName(), key) || contains(person.getPhone(), key) || contains(person.getEmail(), key)
                || contains(person.getDept(), key);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }

    /** Shows the people that match the keyword (all of them for no keyword). */
    public void show() {
        shown.clear();
        for (ContactPersonInfo person : persons) {
            // Server searches show everything loaded, because the server has already matched the
            // keyword.
            if (searchesServer() || StringUtils2.isEmpty(keyword) || matches(person, keyword)) {
                shown.add(person);
            }
        }
        adapter.notifyDataSetChanged();
        if (!StringUtils2.isEmpty(error)) {
            emptyView.setText(error);
        } else {
            emptyView.setText(R.string.contacts_no_person);
        }
        // The empty text stays hidden for a server search with no keyword, because nothing has
        // been searched yet.
        emptyView.setVisibility(shown.isEmpty() && (!searchesServer() || !StringUtils2.isEmpty(keyword))
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Header rows and anything else that is not a person are ignored.
        if (!(item instanceof ContactPersonInfo)) {
            return;
        }
        ContactPersonInfo person = (ContactPersonInfo) item;
        if (adapter.choosing) {
            if (adapter.isSelected(person)) {
                // Drops every pick with this person's uid. The walk runs backwards so that a
                // removal does not shift the picks still to be checked.
                for (int i = adapter.selected.size() - 1; i >= 0; i--) {
                    if (adapter.selected.get(i).getUid() != null && adapter.selected.get(i).getUid().equals(person.getUid())) {
                        adapter.selected.remove(i);
                    }
                }
            } else {
                adapter.selected.add(person);
            }
            adapter.notifyDataSetChanged();
            updateConfirm();
        } else {
            openPerson(person);
        }
    }

    /** Picks these people too (those not picked yet). */
    public void select(List<ContactPersonInfo> picked) {
        for (ContactPersonInfo person : picked) {
            // Only people not already picked are added, so this call adds no duplicates.
            if (!adapter.isSelected(person)) {
                adapter.selected.add(person);
            }
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirmButton.setText(getString(R.string.contacts_confirm_count, adapter.selected.size()));
    }

    /** Opens what there is to see about the person (their activity on the platform). */
    protected void openPerson(ContactPersonInfo person) {
        UserProfile profile = new UserProfile();
        profile.uid = person.getUid();
        profile.puid = person.getPuid();
        profile.name = person.getName();
        profile.sex = person.getSex();
        profile.pic = person.getPic();
        profile.dept = person.getDept();
        profile.phone = person.getPhone();
        profile.email = person.getEmail();
        Intent intent = new Intent(getActivity(), HisActivesActivity.class);
        intent.putExtra("user", profile);
        startActivity(intent);
    }

    /** Hands the picked people back to the screen that opened this one, and closes it. */
    protected void onConfirm(ArrayList<ContactPersonInfo> picked) {
        // The picks are both cached and put in the result, so the opener can read either.
        SelectedPersonCache.setSelected(picked);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems", picked);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
