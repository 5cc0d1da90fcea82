/*
 * Lays rows out by adapter position: one header, then each folder, then each topic, then, when
 * footerEnabled, each footer view, and maps a position back to its list by subtracting the rows
 * above it. Folder and topic rows share one holder type, DragHolder, whose clicks ask
 * folderSelectListener to flip the checked state and then redraw the row, so the adapter itself
 * keeps no checked state. A folder row's handle starts a drag through onStartDrag on touch-down,
 * and a topic row's long press goes to onTopicLongPress. The folders and topics lists are held as
 * passed in, so the owner must notify the adapter after changing them.
 */
package d.g.t.j0.c1;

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
import com.elnoren.mobile.group.branch.TopicRootAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders and then the topics of a folder in a batch edit, each with a check box, after a
 * header row (adapter position 0) and before the footers; folders are dragged by their handle.
 */
public class FolderTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; folder and topic rows differ only in how DragHolder
     * binds them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_FOOTER = 3;

    public interface FolderSelectListener {
        void onStartDrag(DragHolder holder);

        boolean isTopicSelectable(Topic topic);

        void onTopicLongPress(Topic topic);

        void onTopicChecked(Topic topic, boolean selected);

        boolean isFolderSelectable(TopicFolder folder);

        void onFolderChecked(TopicFolder folder, boolean selected);
    }

    public final Context context;
    public final List<TopicFolder> folders;
    public final List<Topic> topics;
    public final List<View> footers = new ArrayList<>();
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<TopicFolder> selectedFolders = new ArrayList<>();
    public TopicRootAdapter.TopicItemListener topicListener;
    public FolderSelectListener folderSelectListener;
    public boolean showFolders;
    /**
     * When false, getItemCount leaves the footers out, so no position ever maps to them.
     */
    public boolean footerEnabled = true;

    public FolderTopicAdapter(Context context, List<TopicFolder> folders, List<Topic> topics) {
        this.context = context;
        this.folders = folders;
        this.topics = topics;
    }

    public void setTopicListener(TopicRootAdapter.TopicItemListener topicListener) {
        this.topicListener = topicListener;
    }

    public void setFolderSelectListener(FolderSelectListener folderSelectListener) {
        this.folderSelectListener = folderSelectListener;
    }

    public void setSelectedTopics(List<Topic> selectedTopics) {
        this.selectedTopics = selectedTopics;
    }

    public void setSelectedFolders(List<TopicFolder> selectedFolders) {
        this.selectedFolders = selectedFolders;
    }

    public void addFooter(View footer) {
        footers.add(footer);
    }

    public List<View> getFooters() {
        return footers;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setShowFolders(boolean showFolders) {
        this.showFolders = showFolders;
    }

    @Override
    public int getItemCount() {
        // Example: 2 folders, 3 topics and 1 enabled footer give 1 + 2 + 3 + 1 = 7 rows; the 1 is
        // the header, counted even when showFolders hides it.
        return 1 + folders.size() + topics.size() + (footerEnabled ? footers.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 2 folders and 3 topics, position 0 is the header, 1 to 2 are folders, 3 to 5 are
        // topics, and 6 onward are footers.
        if (position <= folders.size()) {
            return TYPE_FOLDER;
        }
        return position <= folders.size() + topics.size() ? TYPE_TOPIC : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Folder and topic rows inflate the same layout; the header is a bare TextView and each
        // footer slot an empty FrameLayout that onBindViewHolder fills.
        if (viewType == TYPE_FOLDER || viewType == TYPE_TOPIC) {
            return new DragHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_folder, parent, false));
        }
        return new RecyclerView.ViewHolder(viewType == TYPE_HEADER ? new TextView(context) : new android.widget.FrameLayout(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            TextView header = (TextView) holder.itemView;
            header.setText(R.string.group_batch_folders);
            // The header row stays counted when hidden, so the positions below it never shift;
            // GONE only takes its height away.
            header.setVisibility(showFolders ? View.VISIBLE : View.GONE);
        } else if (type == TYPE_FOLDER) {
            ((DragHolder) holder).bindFolder(folders.get(position - 1));
        } else if (type == TYPE_TOPIC) {
            ((DragHolder) holder).bindTopic(topics.get(position - 1 - folders.size()));
        } else {
            // The footer index is the position minus the header, folders and topics; with 2
            // folders and 3 topics, position 6 is footer 0.
            ViewGroup frame = (ViewGroup) holder.itemView;
            View footer = footers.get(position - 1 - folders.size() - topics.size());
            // A view can have only one parent, so the footer is detached from whatever frame last
            // held it, such as a recycled slot, before it is added to this one.
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            frame.removeAllViews();
            frame.addView(footer);
        }
    }

    public class DragHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView nameView;
        public final View dragView;

        public DragHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_folder);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            dragView = itemView.findViewById(R.id.iv_drag);
        }

        public void bindFolder(final TopicFolder folder) {
            nameView.setText(folder.getName());
            dragView.setVisibility(View.VISIBLE);
            // The box shows whatever isFolderSelectable answers; folderSelectListener must be set
            // before any folder or topic row is bound, as these calls do not check for null.
            checkBox.setChecked(folderSelectListener.isFolderSelectable(folder));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the listener to flip the current state, then redraws this row so the
                    // box shows the listener's new answer; getAdapterPosition is read at click
                    // time, so a row that has moved still redraws its current position.
                    folderSelectListener.onFolderChecked(folder, !folderSelectListener.isFolderSelectable(folder));
                    notifyItemChanged(getAdapterPosition());
                }
            });
            // Cleared because holders are shared with topic rows, whose long-click listener would
            // otherwise stay on a recycled folder row.
            itemView.setOnLongClickListener(null);
            dragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts on touch-down only; returning false leaves the touch
                    // unconsumed.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        folderSelectListener.onStartDrag(DragHolder.this);
                    }
                    return false;
                }
            });
        }

        public void bindTopic(final Topic topic) {
            nameView.setText(topic.getTitle());
            // INVISIBLE rather than GONE keeps the handle's space, so topic names line up with
            // folder names.
            dragView.setVisibility(View.INVISIBLE);
            checkBox.setChecked(folderSelectListener.isTopicSelectable(topic));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderSelectListener.onTopicChecked(topic, !folderSelectListener.isTopicSelectable(topic));
                    notifyItemChanged(getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    folderSelectListener.onTopicLongPress(topic);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }
}
