package base.core.app.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.fanya.ui.NoticePersonSearchActivity;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;

import app.core.contacts.ui.list.CoursePersonSearchPage;
import app.core.module.contacts.data.SelectedPersonCache;

/**
 * The people of the user's courses that a notice can be sent to, narrowed down by the search;
 * with "choiceMode" a tap picks or drops a person and confirming hands the picks back as
 * "selectedItems", with the classes already picked ("selectedClazzItems") unchanged.
 */
public class PersonSearchFragment extends CoursePersonSearchPage {

    @Override
    protected boolean isChoosing() {
        // Without arguments the page only searches and never picks.
        return getArguments() != null && getArguments().getBoolean("choiceMode");
    }

    public void search(String key) {
        onSearch(key);
    }

    public boolean isFinishing() {
        // Having no activity counts as finishing, so callers stop their work then.
        return getActivity() == null || getActivity().isFinishing() || isRemoving();
    }

    public ArrayList<ContactPersonInfo> getSelectedItems() {
        // A copy, so the caller's changes leave the adapter's picks alone; empty before the
        // adapter exists.
        return adapter == null ? new ArrayList<ContactPersonInfo>() : new ArrayList<>(adapter.selected);
    }

    public void confirmSelection() {
        onConfirm(getSelectedItems());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Super has changed the picks, so the host's confirm button is brought up to date.
        if (getActivity() instanceof NoticePersonSearchActivity) {
            ((NoticePersonSearchActivity) getActivity()).updateConfirmButton();
        }
    }

    @Override
    protected void onConfirm(ArrayList<ContactPersonInfo> picked) {
        // The picks are cached as well as returned in the result.
        SelectedPersonCache.setSelected(picked);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems", picked);
        // The classes picked earlier pass back untouched, so confirming people keeps them.
        data.putExtra("selectedClazzItems", getArguments().getSerializable("selectedClazzItems"));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
