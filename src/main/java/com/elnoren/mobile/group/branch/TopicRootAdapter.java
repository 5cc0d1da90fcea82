/*
 * Lays four lists out as one scrolling list: positions run through the pinned topics, then the
 * folders, then the group's topics, then, when showFooter is on, the extra views. getItemViewType
 * turns a position into a row kind by subtracting each list's size in turn, and onBindViewHolder
 * repeats the same subtraction to find the index inside that list. The adapter holds the caller's
 * lists by reference and never changes them; the caller edits them and notifies the adapter. Every
 * row reads its check state from the TopicItemListener and reports taps, long presses and check
 * changes back to it.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.gartetor.widget.ListFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a group's topic list: its pinned topics, its folders, the group's own topics, then
 * the load-more footer. In choice mode each row shows a check box; a row's holder is its view's tag.
 */
public class TopicRootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public lib.app.mobile.attachment.TopicAttachmentHelper attachmentHelper;
    /**
     * Row kinds in the order their rows appear; pinned topics and the group's topics share one
     * layout but keep separate kinds so binding can tell which list to index.
     */
    private static final int TYPE_TOP_TOPIC = 0;
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * What a page answers to the taps and questions of the topic list's rows. The root list
     * (TopicRootListFragment) answers the first group, which these rows ask; the batch edit of a
     * folder (BatchEditTopicFolderActivity) answers the second, which its own list does not ask.
     * Each answers only its own group: the others answer nothing.
     */
    public interface TopicItemListener {
        default void onTopicDetailClick(Topic topic) {
        }

        default void onTopicClick(Topic topic, boolean isOwn) {
        }

        /**
         * Called from a topic row's long click with the pressed view, the row's cover view and the
         * row view itself, in that order; true marks the long click as handled.
         */
        default boolean onTopicLongClick(View view, View placeholder, View anchor, Topic topic) {
            return false;
        }

        /**
         * Its return value becomes the folder row's long-click result; true marks the press as
         * handled.
         */
        default boolean onFolderLongClick(View v, TopicFolder folder) {
            return false;
        }

        default void onUserClick(String puid) {
        }

        default void onAttachmentLongClick(View view, View placeholder, Topic topic, Attachment attachment) {
        }

        default void onTopicCommentClick(Topic topic) {
        }

        default void onTopicOptions(Topic topic) {
        }

        default void onAddFriend(Topic topic) {
        }

        /**
         * The rows call it with exactly one of topic and folder set and the other null; true
         * disables that row's check box.
         */
        default boolean isFixedItem(Topic topic, TopicFolder folder) {
            return false;
        }

        default boolean isFolderSelected(TopicFolder topicFolder) {
            return false;
        }

        /**
         * Receives check box changes the user makes, with the same one-of-two null rule; changes
         * made while binding are not reported.
         */
        default void onCheckedChanged(Topic topic, TopicFolder folder, boolean isChecked) {
        }

        default void onFolderItemClick(TopicFolder folder, View view) {
        }

        /**
         * isOwn is true for the group's own topics and false for pinned ones.
         */
        default void onTopicItemClick(Topic topic, boolean isOwn, View view) {
        }

        default CourseGroupClassItem getCourseGroupClass() {
            return null;
        }

        default void onEditFolder(TopicFolder folder) {
        }

        default void onMoveFolder(TopicFolder folder) {
        }

        default void onDeleteFolder(TopicFolder folder) {
        }

        default boolean isTopicSelected(Topic topic) {
            return false;
        }

        default boolean canModifyFolder() {
            return false;
        }

        default boolean isSpecialGroup() {
            return false;
        }

        default boolean canDeleteFolder() {
            return false;
        }

        default UserFlower getUserFlower(Topic topic) {
            return null;
        }

        default void onShareTopic(Topic topic) {
        }

        default void onTopicClick(Topic topic) {
        }

        default void onTopicViewAction(Topic topic, boolean delete, View triggerView) {
        }

        /** The flower (badge) of the topic's author, or null while it is not loaded. */
        default UserFlower getFlower(Topic topic) {
            return null;
        }

        default void onFolderClick(TopicFolder folder, View triggerView) {
        }

        default boolean onFolderLongPress(View triggerView, TopicFolder folder) {
            return false;
        }

        default void onTopicMenu(Topic topic) {
        }

        default void onFolderMenu(TopicFolder folder) {
        }

        default void onFolderRemove(TopicFolder folder) {
        }

        default boolean canSelectTopic(Topic topic) {
            return false;
        }

        default void onTopicDelete(Topic topic) {
        }

        default void onFolderDelete(TopicFolder folder) {
        }

        default boolean isSelectMode() {
            return false;
        }

        default boolean onTopicLongPress(View longPressContainer, View menuContainer, View menuView, Topic topic) {
            return false;
        }

        default boolean isMultiSelect() {
            return false;
        }

        default boolean canEditFolder(TopicFolder folder) {
            return false;
        }

        default void onTopicShare(Topic topic) {
        }

        default void onTextClick(String deptId) {
        }

        default boolean canMoveTopic(Topic topic, TopicFolder selectedFolder) {
            return false;
        }

        default void onTopicEdit(Topic topic) {
        }

        default boolean isEditable() {
            return false;
        }

        default void onTopicSelected(Topic topic, boolean selected) {
        }

        default void onTopicFolderChanged(Topic topic, TopicFolder selectedFolder, boolean add) {
        }

        default void onAttachmentClick(View view, View parentView, Topic topic, Attachment att) {
        }
    }

    public final Context context;
    /**
     * The three row lists are the caller's own, held by reference: the adapter never changes them,
     * so the caller edits them and then notifies the adapter.
     */
    public final List<Topic> topTopics;
    public final List<TopicFolder> folders;
    public final List<Topic> topics;
    /**
     * Views shown after the topics when showFooter is on, one row each; getExtraViews exposes this
     * live list.
     */
    public final List<View> extraViews = new ArrayList<>();
    public TopicItemListener itemListener;
    /**
     * Read only while binding, so a change shows on rows bound after it; rows already on screen
     * need a notify from the caller.
     */
    public boolean choiceMode;
    public boolean showFooter;

    public TopicRootAdapter(Context context, List<Topic> topTopics, List<TopicFolder> folders, List<Topic> topics) {
        this.context = context;
        this.topTopics = topTopics;
        this.folders = folders;
        this.topics = topics;
    }

    /**
     * Must be set before any row binds, because both holders call itemListener without a null
     * check.
     */
    public void setItemListener(TopicItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Clears the list first, so after this call the footer is the only extra view.
     */
    public void setFooter(ListFooter footer) {
        extraViews.clear();
        extraViews.add(footer);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public List<View> getExtraViews() {
        return extraViews;
    }

    @Override
    public int getItemCount() {
        // With 2 pinned topics, 3 folders, 4 topics and a footer shown, the count is 2 + 3 + 4 + 1
        // = 10.
        return topTopics.size() + folders.size() + topics.size() + (showFooter ? extraViews.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with those sizes: position 6 is past the 2 pinned topics, 6 - 2 = 4 is past the
        // 3 folders, 4 - 3 = 1 is below 4, so it is a topic; position 9 leaves 4, which is not
        // below 4, so it is the footer.
        if (position < topTopics.size()) {
            return TYPE_TOP_TOPIC;
        }
        position -= topTopics.size();
        if (position < folders.size()) {
            return TYPE_FOLDER;
        }
        position -= folders.size();
        return position < topics.size() ? TYPE_TOPIC : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Pinned topics and the group's topics both fall through to the topic layout at the end.
        if (viewType == TYPE_FOLDER) {
            return new FolderViewHolder(inflater.inflate(R.layout.item_topic_root_folder, parent, false));
        }
        if (viewType == TYPE_FOOTER) {
            // The footer's holder is an empty FrameLayout; the footer view itself is put into it
            // at bind time, so a recycled frame can take whichever extra view its position needs.
            return new RecyclerView.ViewHolder(new FrameLayout(context)) {
            };
        }
        return new TopicViewHolder(inflater.inflate(R.layout.item_topic_root_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch subtracts the sizes of the lists before it, the same offsets getItemViewType
        // used, to get the index inside its own list.
        int type = getItemViewType(position);
        if (type == TYPE_TOP_TOPIC) {
            ((TopicViewHolder) holder).bind(topTopics.get(position), false);
        } else if (type == TYPE_FOLDER) {
            ((FolderViewHolder) holder).bind(folders.get(position - topTopics.size()));
        } else if (type == TYPE_TOPIC) {
            ((TopicViewHolder) holder).bind(topics.get(position - topTopics.size() - folders.size()), true);
        } else {
            ViewGroup frame = (ViewGroup) holder.itemView;
            View footer = extraViews.get(position - topTopics.size() - folders.size() - topics.size());
            // A view can have only one parent, and the footer may still sit in another frame this
            // adapter bound earlier, so it is detached before being added here.
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            // Empties the frame in case it was recycled holding a different extra view.
            frame.removeAllViews();
            frame.addView(footer);
        }
    }

    /**
     * Holds a folder row's views, looked up once when the row is created and reused on every bind.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView nameView;
        public final TextView countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_topic_root_select);
            nameView = itemView.findViewById(R.id.tv_topic_root_folder_name);
            countView = itemView.findViewById(R.id.tv_topic_root_folder_count);
            itemView.setTag(this);
        }

        public void bind(final TopicFolder folder) {
            nameView.setText(folder.getName());
            countView.setText(String.valueOf(folder.getCount()));
            // The old listener is removed first, so setChecked below, which shows the listener's
            // selection for this folder, does not report a change that belongs to the folder this
            // recycled row showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
            checkBox.setEnabled(!itemListener.isFixedItem(null, folder));
            checkBox.setChecked(itemListener.isFolderSelected(folder));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    itemListener.onCheckedChanged(null, folder, isChecked);
                }
            });
            // Click and long-click listeners are replaced on every bind, so each always reports
            // the folder now shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onFolderItemClick(folder, v);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemListener.onFolderLongClick(v, folder);
                }
            });
        }
    }

    /**
     * Holds a topic row's views, used for pinned topics and for the group's own topics alike.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final View coverView;
        public final TextView authorView;
        public final TextView titleView;
        public final TextView textView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_topic_root_select);
            coverView = itemView.findViewById(R.id.v_topic_root_cover);
            authorView = itemView.findViewById(R.id.tv_topic_root_author);
            titleView = itemView.findViewById(R.id.tv_topic_root_title);
            textView = itemView.findViewById(R.id.tv_topic_root_content);
            itemView.setTag(this);
        }

        public void bind(final Topic topic, final boolean isOwn) {
            authorView.setText(topic.getCreaterName());
            titleView.setText(topic.getTitle());
            textView.setText(topic.getContent());
            checkBox.setOnCheckedChangeListener(null);
            // In choice mode only own topics show a check box; pinned topics are bound with isOwn
            // false, so theirs stays hidden.
            checkBox.setVisibility(choiceMode && isOwn ? View.VISIBLE : View.GONE);
            checkBox.setEnabled(!itemListener.isFixedItem(topic, null));
            checkBox.setChecked(itemListener.isTopicSelected(topic));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    itemListener.onCheckedChanged(topic, null, isChecked);
                }
            });
            authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onUserClick(topic.getCreate_puid());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onTopicItemClick(topic, isOwn, v);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemListener.onTopicLongClick(v, coverView, itemView, topic);
                }
            });
        }
    }

    /**
     * Stores the helper in the public attachmentHelper field.
     */
    public void setAttachmentHelper(lib.app.mobile.attachment.TopicAttachmentHelper attachmentHelper) {
        this.attachmentHelper = attachmentHelper;
    }
}
