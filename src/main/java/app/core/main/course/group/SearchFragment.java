package app.core.main.course.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.fanya.model.ClassManageStudent;
import com.elnoren.mobile.fanya.ui.AddClassGroupMemberSearchActivity;

import java.util.ArrayList;

import app.main.mobile.course.ui.ClassManageSearchFragment;

/**
 * The students of a class ("class", "course") found by name or student number, to pick for a
 * class group: a tap picks or drops a student, the screen's confirm button counts the picks, and
 * confirming gives them back as "students".
 */
public class SearchFragment extends ClassManageSearchFragment {
    /**
     * Picks in tap order; a student is matched by ClassManageStudent.equals.
     */
    public final ArrayList<ClassManageStudent> selected = new ArrayList<>();

    public static SearchFragment newInstance(Bundle args) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int itemLayout() {
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    public void showResults() {
        // New results drop earlier picks, because the checked positions would point at rows of the
        // old list.
        selected.clear();
        if (listView != null) {
            // Multiple choice makes the rows of the multiple-choice layout show their check marks.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.clearChoices();
        }
        if (getActivity() instanceof AddClassGroupMemberSearchActivity) {
            ((AddClassGroupMemberSearchActivity) getActivity()).updateConfirmButton(selected);
        }
        super.showResults();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClassManageStudent student = results.get(position);
        // A tap toggles the student: remove succeeds only if the student was picked, and otherwise
        // the student is added.
        if (!selected.remove(student)) {
            selected.add(student);
        }
        ((AddClassGroupMemberSearchActivity) getActivity()).updateConfirmButton(selected);
    }

    public void confirmSelected() {
        Intent data = new Intent();
        // Returned under "students".
        data.putParcelableArrayListExtra("students", selected);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
