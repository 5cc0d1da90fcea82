/*
 * Binds each CloudDiskFile1 of the caller's list to one row layout: the name, then the upload date
 * for a file or a folder label. It adds a check box only in edit mode 1 for pickable files, plus a
 * long-press handler. The adapter keeps no selection of its own: SelectionListener answers whether
 * a row is checked and hears check changes and long presses. isSelectable judges each file from
 * the flags and lists the setters store, which take effect on the next bind.
 */
package shared.app.mobile.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.resource.Resource;
import com.gartetor.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import lib.common.util.StringUtils2;
import shared.app.mobile.cloud.CloudUtils;

/**
 * Rows of cloud files and folders. In edit mode 1 (picking) a file that may be picked shows a
 * check box: a plain file whose suffix the supported ones name (all when none are named), a
 * resource whose catalogue the subscribe types name, a quick lesson only when quick lessons may
 * be picked.
 */
public class CloudFileAdapter extends RecyclerView.Adapter<CloudFileAdapter.ViewHolder> {
    /**
     * Returned by getItemViewType; both kinds inflate the same layout.
     */
    public static final int TYPE_FILE = 0;
    public static final int TYPE_FOLDER = 1;

    private final Context context;
    /**
     * The caller's list itself, not a copy; after changing it the caller must call a notify
     * method.
     */
    private final List<CloudDiskFile1> files;
    private SelectionListener selectionListener;
    /**
     * Only the value 1 turns on check boxes.
     */
    private int editMode;
    /**
     * The value 1 lets quick lessons (filetype COLLECT_CLASS) be picked; any other value blocks
     * them.
     */
    private int chooseSuKe;
    private boolean superAdmin;
    /**
     * Entries must be lower case to match, since suffixOf lower-cases the file's suffix; an empty
     * list makes every plain file pickable.
     */
    private List<String> supportExps = new ArrayList<>();
    /**
     * Catalogue ids; unlike supportExps, an empty list means no resource is pickable.
     */
    private List<String> subscribeSupportTypes = new ArrayList<>();

    public interface SelectionListener {
        boolean isSelected(CloudDiskFile1 f);

        void onLongClick(CloudDiskFile1 f);

        void onCheckedChanged(boolean selected, CloudDiskFile1 f);

        void onItemClick(CloudDiskFile1 f);
    }

    public CloudFileAdapter(Context context, List<CloudDiskFile1> files) {
        this.context = context;
        this.files = files;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setChooseSuKe(int chooseSuKe) {
        this.chooseSuKe = chooseSuKe;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public void setSupportExps(List<String> supportExps) {
        // null is kept as an empty list, which here allows all suffixes.
        this.supportExps = supportExps == null ? new ArrayList<String>() : supportExps;
    }

    public void setSubscribeSupportTypes(List<String> subscribeSupportTypes) {
        // null becomes an empty list, which blocks every resource.
        this.subscribeSupportTypes = subscribeSupportTypes == null ? new ArrayList<String>() : subscribeSupportTypes;
    }

    public CloudDiskFile1 getItem(int position) {
        return files.get(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list counts as a file.
        return position >= 0 && position < files.size() && !files.get(position).isIsfile() ? TYPE_FOLDER : TYPE_FILE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CloudDiskFile1 f = files.get(position);
        holder.nameView.setText(f.getName());
        if (f.isIsfile()) {
            // Files show their upload date, or nothing when it is empty; folders show a fixed
            // label.
            holder.infoView.setText(StringUtils2.isEmpty(f.getUploadDate()) ? "" : f.getUploadDate());
        } else {
            holder.infoView.setText(R.string.cloud_folder);
        }
        // A recycled holder still carries the previous row's listener; without clearing it,
        // setChecked below would report a change for the old file.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (editMode == 1 && isSelectable(f)) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state comes from the listener on every bind, because rows are recycled
            // and the adapter stores none; with no listener the box is unchecked.
            holder.checkBox.setChecked(selectionListener != null && selectionListener.isSelected(f));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (selectionListener != null) {
                        selectionListener.onCheckedChanged(checked, f);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onLongClick(f);
                }
                // Returns true even without a listener, consuming the press so no click follows.
                return true;
            }
        });
    }

    /** Whether the file may be picked. */
    public boolean isSelectable(CloudDiskFile1 f) {
        // Folders are never pickable, in any mode.
        if (!f.isIsfile()) {
            return false;
        }
        // Tested before the resource check, so a quick lesson is judged by chooseSuKe alone, even
        // if it carries resource JSON.
        if (StringUtils2.isEqual(f.getFiletype(), "COLLECT_CLASS")) {
            return chooseSuKe == 1;
        }
        if (CloudUtils.hasResourceInfo(f)) {
            // Extinfo that does not parse into a Resource makes the file unpickable.
            Resource resource = JsonUtil.fromJson(f.getExtinfo(), Resource.class);
            return resource != null && subscribeSupportTypes.contains(resource.getCataid());
        }
        // The suffix comes from the file or from its name and is lower-cased: with supportExps
        // ["pdf"], "Notes.PDF" with no suffix of its own passes, while "a.doc" fails.
        return supportExps.isEmpty() || supportExps.contains(CloudUtils.suffixOf(f));
    }

    /**
     * Looks up the three views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView infoView;
        public final CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_cloud_file_name);
            infoView = itemView.findViewById(R.id.tv_cloud_file_info);
            checkBox = itemView.findViewById(R.id.cb_selector);
        }
    }
}
