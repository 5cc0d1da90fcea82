/*
 * A PersonListPage that loads people from one of two server sources, chosen by its arguments.
 * loadPersons runs the request and parses the answer. For a department it also stores the
 * sub-departments in depts, which onLoaded turns into rows inside the header that onCreateHeader
 * added. Both methods touch depts only under its own lock.
 */
package core.study.contacts.module.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.page.PersonListPage;
import com.elnoren.study.contacts.widget.DeptItemHomeView;
import com.gartetor.loader.DepDataLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import lib.core.mobile.ApiUrlProvider;

/**
 * The people of the contacts: those of a person group (argument "personGroup"), or of a
 * department ("department" or "dept"; the organisation's root without one). With "showDeptList"
 * the department's sub-departments are listed above its people, each opening its own list.
 */
public class ContactPersonPage extends PersonListPage {
    /**
     * This stays null unless showDeptList is set, and onLoaded then does nothing.
     */
    public LinearLayout deptContainer;
    public final List<ContactsDepartmentInfo> depts = new ArrayList<>();

    private Bundle args() {
        // Missing arguments read as an empty Bundle, so every flag is false and every parcelable
        // is null.
        return getArguments() == null ? new Bundle() : getArguments();
    }

    @Override
    protected void onCreateHeader(LayoutInflater inflater, ListView listView) {
        if (args().getBoolean("showDeptList")) {
            deptContainer = new LinearLayout(getContext());
            deptContainer.setOrientation(LinearLayout.VERTICAL);
            // The header is added as not selectable, so taps on it are not reported as list item
            // clicks.
            listView.addHeaderView(deptContainer, null, false);
        }
    }

    @Override
    protected List<ContactPersonInfo> loadPersons(String keyword) throws Exception {
        PersonGroup group = args().getParcelable("personGroup");
        // A person group takes precedence over any department argument. Its members come from
        // loadFrom, and depts is left as it was.
        if (group != null) {
            return loadFrom(ApiUrlProvider.getPersonGroupMembersUrl(uid(), String.valueOf(group.getId())));
        }
        ContactsDepartmentInfo dept = args().getParcelable("department");
        // "department" takes precedence over "dept". With neither one, an empty id asks for the
        // organisation's root.
        if (dept == null) {
            dept = args().getParcelable("dept");
        }
        JsonObject json = DepDataLoader.requestJson(ApiUrlProvider.getDeptPersonsUrl(uid(), dept == null ? "" : dept.getId()),
                null, null);
        // Any answer without result 1 fails the load, with the server's errorMsg if present or
        // else the generic failure text.
        if (!json.has("result") || json.get("result").getAsInt() != 1) {
            throw new Exception(json.has("errorMsg") ? json.get("errorMsg").getAsString() : getString(R.string.contacts_load_failed));
        }
        // A missing or non-object "data" gives empty lists instead of a failure.
        JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : new JsonObject();
        List<ContactsDepartmentInfo> loadedDepts = new ArrayList<>();
        if (data.has("depts") && data.get("depts").isJsonArray()) {
            for (JsonElement item : data.getAsJsonArray("depts")) {
                loadedDepts.add(DepDataLoader.GSON.fromJson(item, ContactsDepartmentInfo.class));
            }
        }
        List<ContactPersonInfo> loaded = new ArrayList<>();
        JsonArray list = data.has("list") && data.get("list").isJsonArray() ? data.getAsJsonArray("list") : new JsonArray();
        for (JsonElement item : list) {
            loaded.add(DepDataLoader.GSON.fromJson(item, ContactPersonInfo.class));
        }
        // depts is replaced only after the whole answer has parsed, so a failed load leaves the
        // previous sub-departments in place.
        synchronized (depts) {
            depts.clear();
            depts.addAll(loadedDepts);
        }
        return loaded;
    }

    @Override
    protected void onLoaded() {
        if (deptContainer == null) {
            return;
        }
        // Rows are rebuilt from scratch on each load, so a reload never adds duplicates.
        deptContainer.removeAllViews();
        synchronized (depts) {
            for (ContactsDepartmentInfo dept : depts) {
                DeptItemHomeView row = (DeptItemHomeView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_dept_home, deptContainer, false);
                row.setDepartmentInfo(dept);
                row.countView.setText(String.valueOf(dept.getCount()));
                // Each row handles its own click, so opening the department's list is up to
                // DeptItemHomeView.
                row.setOnClickListener(row);
                deptContainer.addView(row);
            }
        }
        // The header is hidden when the department has no sub-departments.
        deptContainer.setVisibility(depts.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
