/*
 * Shows the signed-in user's labels from ScheduleLabelManager as a single-choice list headed by a
 * "no label" row, and reports the choice through OnLabelSelectListener. The caller sets the
 * current label by id or by name before show, which uses them only to mark a row. Tapping a row
 * picks it at once. The add button instead takes the typed name, reuses a listed label of that
 * name or keeps a new one, and reports that. Each pick closes the dialog before the listener hears
 * of it.
 */
package core.app.mobile.oa.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.mobileoa.schedule.ScheduleLabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the label of a schedule item among the user's labels, or none, or a new one typed in
 * (kept at once); the label picked now is marked.
 */
public class ScheduleLabelDialog {

    public interface OnLabelSelectListener {
        /** The label's id and name; 0 and "" for no label. */
        void onLabelSelected(int labelId, String name);
    }

    public final Context context;
    public OnLabelSelectListener onLabelSelectListener;
    public int selectedLabelId;
    public String selectedLabel = "";
    public AlertDialog dialog;

    public ScheduleLabelDialog(Context context) {
        this.context = context;
    }

    public void setSelectedLabelId(int selectedLabelId) {
        this.selectedLabelId = selectedLabelId;
    }

    public void setSelectedLabel(String selectedLabel) {
        this.selectedLabel = selectedLabel;
    }

    public void setOnLabelSelectListener(OnLabelSelectListener onLabelSelectListener) {
        this.onLabelSelectListener = onLabelSelectListener;
    }

    private void select(int labelId, String name) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (onLabelSelectListener != null) {
            onLabelSelectListener.onLabelSelected(labelId, name);
        }
    }

    public void show() {
        final List<ScheduleLabelInfo> labels = ScheduleLabelManager.getInstance(context).getLabels();
        List<String> names = new ArrayList<>();
        names.add(context.getString(R.string.schedule_no_label));
        // Row 0 is the "no label" row, so label i sits at row i + 1. A label that matches by id or
        // by name marks its row, and when several match the last one wins. Example: labels A (sid
        // 3) and B (sid 5) with selectedLabelId 5 give checked 2.
        int checked = 0;
        for (int i = 0; i < labels.size(); i++) {
            names.add(labels.get(i).getName());
            if (labels.get(i).getSid() == selectedLabelId || labels.get(i).getName().equals(selectedLabel)) {
                checked = i + 1;
            }
        }
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_label, null);
        ListView listView = root.findViewById(R.id.lv_schedule_labels);
        final EditText nameEdit = root.findViewById(R.id.et_schedule_label);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 reports 0 and "", and every other row maps back to the label one place
                // earlier in the list.
                if (position == 0) {
                    select(0, "");
                } else {
                    ScheduleLabelInfo label = labels.get(position - 1);
                    select(label.getSid(), label.getName());
                }
            }
        });
        // The dialog and its list are built anew on each show, so labels kept since the last show
        // appear.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.schedule_label_title)
                .setView(root)
                .setPositiveButton(R.string.schedule_label_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String name = nameEdit.getText().toString().trim();
                        // A blank name reports nothing to the listener.
                        if (name.isEmpty()) {
                            return;
                        }
                        ScheduleLabelManager manager = ScheduleLabelManager.getInstance(context);
                        ScheduleLabelInfo label = null;
                        // Only the labels read when the dialog opened are searched, and with
                        // several of that name the last one is reused.
                        for (ScheduleLabelInfo kept : labels) {
                            if (kept.getName().equals(name)) {
                                label = kept;
                            }
                        }
                        if (label == null) {
                            // The new label's creation time is now, so it sorts after the user's
                            // other labels. insertLabel sets its id before it is reported.
                            label = new ScheduleLabelInfo(name);
                            label.setCreattime(System.currentTimeMillis());
                            manager.insertLabel(label);
                        }
                        select(label.getSid(), label.getName());
                    }
                })
                .setNegativeButton(R.string.schedule_cancle_text, null)
                .create();
        dialog.show();
    }
}
