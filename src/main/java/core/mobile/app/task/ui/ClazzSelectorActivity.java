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

import java.util.ArrayList;
import java.util.List;

/**
 * Picks classes among "clazzList" (one with "singleChoose"), those of "selectedClazz" checked;
 * confirming gives the picks back as "selectedClazz".
 */
public class ClazzSelectorActivity extends BaseActivity {
    public List<Clazz> clazzList;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        clazzList = args.getParcelableArrayList("clazzList");
        if (clazzList == null) {
            clazzList = new ArrayList<>();
        }
        List<Clazz> selected = args.getParcelableArrayList("selectedClazz");
        boolean single = args.getBoolean("singleChoose");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(this);
        confirm.setId(R.id.btnRight);
        confirm.setText(R.string.ok);
        listView = new ListView(this);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (Clazz clazz : clazzList) {
            names.add(clazz.name);
        }
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; selected != null && i < clazzList.size(); i++) {
            for (Clazz s : selected) {
                if (s.id != null && s.id.equals(clazzList.get(i).id)) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Clazz> picked = new ArrayList<>();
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
}
