/*
 * Builds its screen in code: a confirm button over a list of class names in single or multiple
 * choice. The classes come from the intent or, when none are given, from the course's classes
 * loaded through ClazzRepository, after which the list is drawn again. showClazzes sets the check
 * marks from the handed-in picks and the all flag. Confirming collects the checked rows in list
 * order and finishes with them as the result.
 */
package core.mobile.app.task.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TeacherAssignClazz;

import app.main.feature.clazz.repository.ClazzRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks classes among "clazzList" (one with "singleChoose"), those of "selectedClazz" checked;
 * confirming gives the picks back as "selectedClazz". Without "clazzList" it loads the classes of
 * "courseId" ("selectedAll" checks them all).
 */
public class ClazzSelectorActivity extends BaseActivity {
    public List<Clazz> clazzList;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras an empty Bundle is used, so every lookup below reads null or false.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        clazzList = args.getParcelableArrayList("clazzList");
        final String courseId = args.getString("courseId");
        // Loading happens only when no list was handed in and a course id is present; with
        // neither, the list stays empty.
        boolean load = clazzList == null && courseId != null;
        if (clazzList == null) {
            clazzList = new ArrayList<>();
        }
        final List<Clazz> selected = args.getParcelableArrayList("selectedClazz");
        final boolean selectedAll = args.getBoolean("selectedAll");
        boolean single = args.getBoolean("singleChoose");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(this);
        confirm.setId(R.id.btnRight);
        confirm.setText(R.string.ok);
        listView = new ListView(this);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // The list is drawn at once with what is known; when loading, this first draw is empty and
        // the loaded classes redraw it.
        showClazzes(selected, selectedAll);
        if (load) {
            // No classes handed in: the course's classes are loaded, all checked with "selectedAll".
            ClazzRepository.getInstance().getClazzList(courseId, 1, Integer.MAX_VALUE).observe(this, result -> {
                // A failed or empty answer leaves the list as it is.
                if (result != null && result.isSuccess() && result.data != null && result.data.getData() != null) {
                    for (TeacherAssignClazz item : result.data.getData()) {
                        Clazz clazz = new Clazz();
                        // Each loaded class keeps its id and name, together with the course id it
                        // was loaded for.
                        clazz.id = item.getId();
                        clazz.name = item.getName();
                        clazz.courseid = courseId;
                        clazzList.add(clazz);
                    }
                    showClazzes(selected, selectedAll);
                }
            });
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Clazz> picked = new ArrayList<>();
                // Row indexes match clazzList indexes because showClazzes builds one name per
                // class in the same order.
                for (int i = 0; i < clazzList.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        picked.add(clazzList.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedClazz", picked));
                finish();
            }
        });
        layout.addView(confirm);
        layout.addView(listView);
        setContentView(layout);
    }

    private void showClazzes(List<Clazz> selected, boolean selectedAll) {
        List<String> names = new ArrayList<>();
        for (Clazz clazz : clazzList) {
            names.add(clazz.name);
        }
        // The row layout follows the choice mode set in onCreate.
        listView.setAdapter(new ArrayAdapter<>(this, listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < clazzList.size(); i++) {
            // Each row first gets selectedAll and is then checked if its id equals any handed-in
            // pick's id. For example, with selectedAll false, picks holding id "7" and classes "5"
            // and "7", only the second row is checked.
            listView.setItemChecked(i, selectedAll);
            for (Clazz s : selected == null ? new ArrayList<Clazz>() : selected) {
                if (s.id != null && s.id.equals(clazzList.get(i).id)) {
                    listView.setItemChecked(i, true);
                }
            }
        }
    }
}
