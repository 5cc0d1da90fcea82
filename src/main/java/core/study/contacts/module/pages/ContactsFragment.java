/*
 * The contacts home screen. onCreateView finds its views, wires three entries to onClick and
 * starts loadDepts. loadDepts fetches the root departments on a shared executor and posts the
 * result back to the main thread for showDepts. depts holds the list last shown. The tip view
 * carries the loading, failure or empty-state text.
 */
package core.study.contacts.module.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.ui.ContactPersonSearchActivity;
import com.elnoren.study.contacts.ui.MyFollowToFollowMeActivity;
import com.elnoren.study.contacts.ui.SystemContactsActivity;
import com.elnoren.study.contacts.widget.DeptItemHomeView;
import com.gartetor.loader.DepDataLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.base.ThreadPools;
import lib.core.mobile.ApiUrlProvider;

/**
 * The contacts home: a search bar for the contacts, the people the user follows and who follow
 * the user, the phone's contacts, and the organisation's departments (each opening its people).
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener {
    public View searchBar;
    public TextView followView;
    public TextView phoneContactsView;
    public LinearLayout deptContainer;
    public TextView deptTipView;
    /**
     * This is changed only in showDepts, which runs on the main thread.
     */
    public final List<ContactsDepartmentInfo> depts = new ArrayList<>();

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        searchBar = view.findViewById(R.id.v_contacts_search);
        followView = view.findViewById(R.id.tv_contacts_follow);
        phoneContactsView = view.findViewById(R.id.tv_contacts_phone);
        deptContainer = view.findViewById(R.id.ll_contacts_depts);
        deptTipView = view.findViewById(R.id.tv_contacts_dept_tip);
        searchBar.setOnClickListener(this);
        followView.setOnClickListener(this);
        phoneContactsView.setOnClickListener(this);
        // Loading starts each time the view is created, so a recreated view fetches again.
        loadDepts();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity, and clicks from any other view are ignored.
        if (v == searchBar) {
            startActivity(new Intent(getActivity(), ContactPersonSearchActivity.class));
        } else if (v == followView) {
            // isCurrentUser set to true opens the follow lists of the signed-in user.
            startActivity(new Intent(getActivity(), MyFollowToFollowMeActivity.class).putExtra("isCurrentUser", true));
        } else if (v == phoneContactsView) {
            startActivity(new Intent(getActivity(), SystemContactsActivity.class));
        }
    }

    /** Loads the organisation's root departments and lists them. */
    private void loadDepts() {
        // The loading text stays until showDepts replaces it.
        deptTipView.setText(R.string.contacts_loading);
        Account account = AccountManager.getInstance().getAccount();
        // With no account or no uid, the uid sent is empty. The empty department id asks for the
        // root departments.
        final String url = ApiUrlProvider.getDeptPersonsUrl(account == null || account.getUid() == null ? "" : account.getUid(), "");
        // The Handler is bound to the main looper so the background result can return to the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<ContactsDepartmentInfo> loaded = new ArrayList<>();
                boolean ok;
                try {
                    JsonObject json = DepDataLoader.requestJson(url, null, null);
                    // ok is true only for result 1. A missing "data" or "depts" leaves loaded
                    // empty with ok still true, and the screen then shows the no-department text.
                    ok = json.has("result") && json.get("result").getAsInt() == 1;
                    JsonElement data = json.get("data");
                    if (ok && data != null && data.isJsonObject() && data.getAsJsonObject().has("depts")) {
                        // If "depts" is not a JSON array, getAsJsonArray throws a
                        // ClassCastException. The catch below turns this into a failed load.
                        for (JsonElement dept : data.getAsJsonObject().getAsJsonArray("depts")) {
                            loaded.add(DepDataLoader.GSON.fromJson(dept, ContactsDepartmentInfo.class));
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the request or from parsing counts as a failed load.
                    ok = false;
                }
                final boolean answered = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was destroyed before the answer arrived, the result is
                        // dropped so that no released view is touched.
                        if (getView() != null) {
                            showDepts(answered, loaded);
                        }
                    }
                });
            }
        });
    }

    private void showDepts(boolean answered, List<ContactsDepartmentInfo> loaded) {
        // The list and its rows are replaced as a whole on each result.
        depts.clear();
        depts.addAll(loaded);
        deptContainer.removeAllViews();
        for (ContactsDepartmentInfo dept : depts) {
            DeptItemHomeView row = (DeptItemHomeView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_dept_home, deptContainer, false);
            row.setDepartmentInfo(dept);
            row.countView.setText(String.valueOf(dept.getCount()));
            row.setOnClickListener(row);
            deptContainer.addView(row);
        }
        // Failure shows the load-failed text. Success with no departments shows the no-department
        // text, and success with departments clears the tip.
        if (!answered) {
            deptTipView.setText(R.string.contacts_load_failed);
        } else {
            deptTipView.setText(depts.isEmpty() ? getString(R.string.contacts_no_dept) : "");
        }
        // The tip shows only when there are no rows. For example, a failure with an empty list
        // shows the failure text, while a success with three departments hides the tip.
        deptTipView.setVisibility(depts.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
