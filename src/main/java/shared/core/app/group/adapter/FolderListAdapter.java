/*
 * Lays out the folders of a batch edit in a RecyclerView. There is a header text at position 0,
 * one row per folder, and a footer view after them when one is set and enabled. Folder rows show a
 * name and a checked state, and the listener is asked for that state. A tap flips the selection
 * through the listener and rebinds the row, and a touch down on the drag handle asks the listener
 * to start a drag. The header shifts positions by one, so folder i sits at position i + 1.
 */
package shared.core.app.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of a batch edit, each with its check box and drag handle, after a header row
 * (adapter position 0) and before an optional footer.
 */
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_FOOTER = 2;

    public interface FolderListListener {
        void onFolderSelected(TopicFolder folder, boolean select);

        void onTopicSelected(Topic topic, boolean select);

        boolean isFolderSelected(TopicFolder folder);

        void onStartDrag(FolderViewHolder holder);
    }

    public final Context context;
    public final List<TopicFolder> folders;
    public List<TopicFolder> selectedFolders = new ArrayList<>();
    public FolderListListener listener;
    /**
     * When false, the header row is left empty and hidden.
     */
    public boolean showFolders;
    public View footer;
    public boolean footerEnabled = true;

    public FolderListAdapter(Context context, List<TopicFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setListener(FolderListListener listener) {
        this.listener = listener;
    }

    public void setSelectedFolders(List<TopicFolder> selectedFolders) {
        this.selectedFolders = selectedFolders;
    }

    public void setShowFolders(boolean showFolders) {
        this.showFolders = showFolders;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /** The rows that are not folders: the header, and the footer when it shows. */
    public List<Object> getExtraItems() {
        List<Object> extras = new ArrayList<>();
        // The header is always counted, so an empty folder list still gives one row. For example,
        // three folders with an enabled footer give five rows.
        extras.add(TYPE_HEADER);
        if (footer != null && footerEnabled) {
            extras.add(footer);
        }
        return extras;
    }

    @Override
    public int getItemCount() {
        return folders.size() + getExtraItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Anything past the last folder is the footer. With 3 folders, positions 1 to 3 are
        // folders and position 4 is the footer.
        return position <= folders.size() ? TYPE_FOLDER : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOLDER) {
            return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_folder, parent, false));
        }
        // The footer is one View supplied from outside. It is taken off any earlier parent before
        // reuse, since a view can have only one parent. A header gets a new TextView each time.
        View view = viewType == TYPE_FOOTER ? footer : new TextView(context);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Both the footer and the header are stretched to the list's width and sized to their own
        // height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            TextView header = (TextView) holder.itemView;
            header.setText(showFolders ? context.getString(R.string.group_batch_folders) : "");
            header.setVisibility(showFolders ? View.VISIBLE : View.GONE);
            return;
        }
        // Because the header is at 0, the folder for a position is at position - 1. The footer
        // needs no binding.
        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).bind(folders.get(position - 1));
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView nameView;
        public final View dragView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_folder);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            dragView = itemView.findViewById(R.id.iv_drag);
        }

        public void bind(final TopicFolder folder) {
            nameView.setText(folder.getName());
            // The check box follows the listener. With no listener set, it shows unchecked and
            // taps do nothing.
            checkBox.setChecked(listener != null && listener.isFolderSelected(folder));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFolderSelected(folder, !listener.isFolderSelected(folder));
                        // The row is rebound so its box shows the new state read back from the
                        // listener.
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
            dragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                        listener.onStartDrag(FolderViewHolder.this);
                    }
                    // Returning false leaves the touch unconsumed, so the row's own click handling
                    // still sees it.
                    return false;
                }
            });
        }
    }
}
