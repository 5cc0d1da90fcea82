/*
 * Adapts a list of TopicFolder objects to an AdapterView, one folder row per item. getView
 * inflates a row once and keeps its subviews in a FolderViewHolder stored as the row's tag. On
 * every bind it resets the row's visible state and reattaches click, long-click and checkbox
 * listeners that capture the current folder. Those listeners forward user actions to the optional
 * FolderActionListener, which also answers whether a folder's checkbox is checked. canSlide
 * decides only whether the checkbox is shown.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class TopicTagInfoAdapter extends BaseAdapter {
    /**
     * Read only by bindCheckBox: true shows each row's checkbox and false hides it. It does not
     * touch the row's own slide flag, which bind always sets to true.
     */
    public boolean canSlide = false;
    public Context context;
    public List<TopicFolder> folders;
    public ViewTopicListFooter footer;
    /**
     * May stay null. Every callback and query below checks for null first, so with no listener the
     * boxes bind unchecked and taps do nothing.
     */
    public FolderActionListener listener;

    /**
     * Callbacks the host implements to handle row actions and to supply the checked and selected
     * state used when each checkbox is bound.
     */
    public interface FolderActionListener {
        void onFolderChecked(TopicFolder topicFolder, boolean checked);

        void onFolderClick(TopicFolder topicFolder, View view);

        void onFolderDelete(TopicFolderListItem topicFolderListItem, TopicFolder topicFolder);

        void onFolderEdit(TopicFolderListItem topicFolderListItem, TopicFolder topicFolder);

        void onFolderLongClick(TopicFolderListItem topicFolderListItem, TopicFolder topicFolder);

        void onFolderMove(TopicFolder topicFolder);

        boolean isFolderChecked(TopicFolder topicFolder);

        boolean isFolderSelected(TopicFolder topicFolder);
    }

    /**
     * Caches a row's subviews so recycled rows skip findViewById. The root view itself must be a
     * TopicFolderListItem, since the constructor casts it.
     */
    public static class FolderViewHolder {
        public View contentView;
        public View coverView;
        public TextView countView;
        public TextView deleteView;
        public TextView editView;
        public ImageView folderIcon;
        public TopicFolderListItem folderItem;
        public TextView moveView;
        public TextView nameView;
        public ImageView redTag;
        public CheckBox selector;

        public FolderViewHolder(View view) {
            this.folderItem = (TopicFolderListItem) view;
            this.contentView = view.findViewById(R.id.content_view);
            this.folderIcon = (ImageView) view.findViewById(R.id.iv_folder);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.redTag = (ImageView) view.findViewById(R.id.iv_red_tag);
            this.editView = (TextView) view.findViewById(R.id.tv_edit);
            this.deleteView = (TextView) view.findViewById(R.id.tv_delete);
            this.moveView = (TextView) view.findViewById(R.id.tv_topicfolder_move);
            this.countView = (TextView) view.findViewById(R.id.tv_group_count);
            this.coverView = view.findViewById(R.id.view_cover);
            this.selector = (CheckBox) view.findViewById(R.id.cb_selector);
        }
    }

    /**
     * The single row type. Its ordinal, 0, is what getItemViewType reports for every position, and
     * values().length, 1, is what getViewTypeCount returns.
     */
    public enum ViewType {
        FOLDER;
        
        ViewType() {
        }
    }

    public TopicTagInfoAdapter(Context context, List<TopicFolder> folders) {
        this.context = context;
        this.folders = folders;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    private Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return ViewType.FOLDER.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        if (type != ViewType.FOLDER.ordinal()) {
            return view;
        }
        FolderViewHolder viewHolder;
        final TopicFolder folder = (TopicFolder) getItem(position);
        if (view == null) {
            // Inflated with no parent, so the root's own layout attributes are not applied. The
            // layout's root must be a TopicFolderListItem for FolderViewHolder's cast to succeed.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_sub_topic_tag_folder, null);
            viewHolder = new FolderViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) view.getTag();
        }
        bindFolderItem(viewHolder, folder);
        return view;
    }

    private void bindFolderItem(final FolderViewHolder holder, final TopicFolder folder) {
        bindCheckBox(holder.selector, null, folder);
        // Edit and delete are hidden here and shown again further down, so both end up visible on
        // every bind.
        holder.editView.setVisibility(View.GONE);
        holder.deleteView.setVisibility(View.GONE);
        // The red tag is reset to hidden first, so a recycled row that showed unread items loses
        // the tag when the new folder has none.
        holder.redTag.setVisibility(View.GONE);
        if (folder.getUnReadCount() > 0) {
            holder.redTag.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(folder.getName());
        int topicCount = folder.getCount();
        // Any count of zero or less shows as "0". For example, 5 shows "5" and -2 shows "0".
        if (topicCount > 0) {
            holder.countView.setText(topicCount + "");
        } else {
            holder.countView.setText("0");
        }
        holder.editView.setVisibility(View.VISIBLE);
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.moveView.setVisibility(View.VISIBLE);
        // Listeners are rebuilt on each bind so they capture this row's current folder. Returning
        // true consumes the long press, so the plain click set below does not also fire.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (TopicTagInfoAdapter.this.listener != null) {
                    TopicTagInfoAdapter.this.listener.onFolderLongClick(holder.folderItem, folder);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
        // The row's slide flag is set to true on every bind, whatever the adapter's canSlide is.
        holder.folderItem.setCanSlide(true);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (TopicTagInfoAdapter.this.listener != null) {
                    TopicTagInfoAdapter.this.listener.onFolderDelete(holder.folderItem, folder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (TopicTagInfoAdapter.this.listener != null) {
                    TopicTagInfoAdapter.this.listener.onFolderEdit(holder.folderItem, folder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.moveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (TopicTagInfoAdapter.this.listener != null) {
                    TopicTagInfoAdapter.this.listener.onFolderMove(folder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.contentView.setTag(holder);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (TopicTagInfoAdapter.this.listener != null) {
                    TopicTagInfoAdapter.this.listener.onFolderClick(folder, holder.contentView);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Brings a recycled checkbox in line with the folder. Visibility comes from canSlide and the
     * checked state comes from the listener, with isFolderSelected taking precedence over
     * isFolderChecked.
     */
    private void bindCheckBox(CheckBox cb, Topic topic, final TopicFolder folder) {
        // Detaching the old listener first keeps the setChecked calls below from firing
        // onFolderChecked for the folder this row showed before.
        cb.setOnCheckedChangeListener(null);
        if (this.canSlide) {
            cb.setVisibility(View.VISIBLE);
        } else {
            cb.setVisibility(View.GONE);
        }
        boolean folderSelected = false;
        if (!(folder == null || !(folder instanceof TopicFolder) || this.listener == null)) {
            folderSelected = this.listener.isFolderSelected(folder);
        }
        // A selected folder is checked without asking isFolderChecked. Otherwise isFolderChecked
        // decides, and with no listener the box ends up unchecked.
        if (folderSelected) {
            cb.setChecked(true);
        } else {
            boolean isChecked = false;
            if (!(folder == null || !(folder instanceof TopicFolder) || this.listener == null)) {
                isChecked = this.listener.isFolderChecked(folder);
            }
            cb.setChecked(isChecked);
        }
        // Only an enabled box gets the active drawable and a change listener. A disabled box gets
        // the inactive drawable and keeps the null listener set above, so its toggles are not
        // reported.
        if (cb.isEnabled()) {
            cb.setButtonDrawable(R.drawable.checkbox_group_member);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!(TopicTagInfoAdapter.this.listener == null || folder == null)) {
                        TopicTagInfoAdapter.this.listener.onFolderChecked(folder, isChecked);
                    }
                }
            });
            return;
        }
        cb.setButtonDrawable(R.drawable.checkbox_unnable);
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    /**
     * Can be set after rows are bound, because the row listeners read this field when the event
     * happens. Checkbox states pick it up only on the next bind.
     */
    public void setListener(FolderActionListener listener) {
        this.listener = listener;
    }

    public boolean isCanSlide() {
        return this.canSlide;
    }

    /**
     * Takes effect on rows only when they are next bound, for example after notifyDataSetChanged.
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setFooter(View view) {
        // The passed view must be a ViewTopicListFooter, or the cast throws ClassCastException.
        this.footer = (ViewTopicListFooter) view;
    }
}
