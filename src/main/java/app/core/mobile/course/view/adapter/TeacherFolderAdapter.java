/*
 * Turns one flat list into three row kinds: the name editor at position 0, option rows, and class
 * rows marked by a parent id. The adapter itself only writes the edited name back into the first
 * item. Taps on option rows, on the pick control and on a class row's remove control go to the
 * Listener as positions or plain calls; the Listener's owner changes the list and refreshes the
 * rows.
 */
package app.core.mobile.course.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TeacherFolderResource;

import java.util.List;

/**
 * The data folder screen's rows: the folder name first, then the open states (private, teachers,
 * public; the public one picks its classes), each followed by its class rows, which can be removed.
 */
public class TeacherFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EDIT = 0;
    private static final int TYPE_OPTION = 1;
    private static final int TYPE_CLAZZ = 2;

    /**
     * Callbacks to the screen that owns the list. None of them is given the item, only a position
     * or nothing.
     */
    public interface Listener {
        /**
         * Receives the trimmed name on every edit of the name field.
         */
        void updateRightActionState(String text);

        /**
         * Called with a class row's position when its remove control is tapped.
         */
        void onItemChecked(int position);

        void openClazzPicker();

        /**
         * Called with an option row's position when the row is tapped. The adapter itself does not
         * change the item's selection.
         */
        void onItemToggled(int position);
    }

    public final Context context;
    public final List<TeacherFolderResource> items;
    public Listener listener;

    public TeacherFolderAdapter(Context context, List<TeacherFolderResource> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the editor whatever its data, so the name entry must be the first
        // item.
        if (position == 0) {
            return TYPE_EDIT;
        }
        // Any other item with a non-null parent id is a class row; the rest are options.
        return items.get(position).getParentId() != null ? TYPE_CLAZZ : TYPE_OPTION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_EDIT) {
            return new EditHolder(inflater.inflate(R.layout.item_teacher_folder_edit, parent, false));
        } else if (viewType == TYPE_CLAZZ) {
            return new ClazzHolder(inflater.inflate(R.layout.item_teacher_folder_clazz, parent, false));
        }
        return new OptionHolder(inflater.inflate(R.layout.item_teacher_folder_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Class rows need a Clazz as their data, since its name is read through a cast.
        TeacherFolderResource item = items.get(position);
        if (holder instanceof EditHolder) {
            EditText nameEdit = ((EditHolder) holder).nameEdit;
            // The text is only replaced when it differs from the trimmed field, so rebinding while
            // typing keeps the cursor. For example, a field holding "Notes " against the name
            // "Notes" is left alone, trailing space included.
            if (!item.getName().equals(nameEdit.getText().toString().trim())) {
                nameEdit.setText(item.getName());
                nameEdit.setSelection(nameEdit.length());
            }
        } else if (holder instanceof OptionHolder) {
            OptionHolder option = (OptionHolder) holder;
            option.nameView.setText(item.getName());
            option.descriptionView.setText(item.getDescription());
            // A null description hides its view instead of leaving a blank line.
            option.descriptionView.setVisibility(item.getDescription() == null ? View.GONE : View.VISIBLE);
            option.checkBox.setChecked(item.isSelected());
            // The pick control shows only on the option whose id is "public", and only while that
            // option is selected.
            option.pickView.setVisibility("public".equals(item.getId()) && item.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            ((ClazzHolder) holder).nameView.setText(((Clazz) item.getData()).name);
        }
    }

    class EditHolder extends RecyclerView.ViewHolder {
        final EditText nameEdit;

        EditHolder(View view) {
            super(view);
            nameEdit = view.findViewById(R.id.et_folder_name);
            // Each holder gets one watcher, added once when the holder is made, not on each bind.
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String name = s.toString().trim();
                    // Writes to item 0 rather than the holder's position, relying on the editor
                    // always being first.
                    items.get(0).setName(name);
                    if (listener != null) {
                        listener.updateRightActionState(name);
                    }
                }
            });
        }
    }

    class OptionHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView descriptionView;
        final CheckBox checkBox;
        final TextView pickView;

        OptionHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_folder_type);
            descriptionView = view.findViewById(R.id.tv_folder_type_desc);
            checkBox = view.findViewById(R.id.cb_folder_type);
            pickView = view.findViewById(R.id.tv_pick_clazz);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list
                        // is changing, and it is passed on unchanged.
                        listener.onItemToggled(getAdapterPosition());
                    }
                }
            });
            pickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openClazzPicker();
                    }
                }
            });
        }
    }

    class ClazzHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ClazzHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_clazz_name);
            view.findViewById(R.id.tv_remove_clazz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChecked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
