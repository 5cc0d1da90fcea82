/*
 * Feeds a ListView with three kinds of rows from three lists, in a fixed order: pinned topics
 * first, then folders, then plain topics. getItem and getItemViewType map a list position onto one
 * of the lists by subtracting the sizes of the lists before it. getView inflates one layout per
 * kind of row and binds it through bindFolder or bindTopic. Taps and check-box changes go out to
 * three listeners that the page sets, and those listeners also answer which rows are checked. In
 * choice mode, folders and plain topics show a check box, and the search words are marked in
 * colour in titles and contents.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

import base.app.study.list.ListUpdater;
import core.app.ui.config.AdapterConfig;

/**
 * The rows of a group folder's topic list (a ListView): its pinned topics, its folders, then its
 * topics, in the rows of the root list (TopicRootAdapter's layouts). In choice mode topic and
 * folder rows show a check box; a row's holder is its view's tag. The search words (segWords)
 * are marked in the titles.
 */
public class TopicSubListAdapter extends BaseAdapter {
    /**
     * The view types must stay within 0 to getViewTypeCount minus one, which ListView needs in
     * order to recycle rows by kind.
     */
    private static final int TYPE_TOP_TOPIC = 0;
    private static final int TYPE_FOLDER = 1;
    private static final int TYPE_TOPIC = 2;

    /** A pinned topic's taps. */
    public interface TopicActionListener {
        /**
         * Called for taps on pinned rows only; plain topic rows use TopicItemListener.
         */
        void onTopicClick(Topic topic);

        /**
         * On a long press of a pinned topic, it is given the whole row and the row's content view.
         */
        void onTopicOperate(View bottomPanel, View panelContainer, Topic topic);
    }

    /** A folder row's taps and the questions it asks the page. */
    public interface FolderActionListener {
        /**
         * Called with the tapped row on a plain tap of a folder row.
         */
        void onFolderClick(TopicFolder item, View view);

        boolean isFolderListed(TopicFolder folder);

        void onFolderPositionAction(TopicFolderListItem topicFolderListItem, TopicFolder fromFolder);

        boolean isDeptGroup();

        /**
         * Called on a long press of a folder row.
         */
        void onFolderOptions(TopicFolder fromFolder);

        void onFolderItemAction(TopicFolderListItem topicFolderListItem, TopicFolder fromFolder);

        /**
         * Asked each time a folder row is bound, so that a recycled view gets this folder's check
         * state.
         */
        boolean isFolderChecked(TopicFolder folder);

        /**
         * Called only for changes made after binding, since the check-box listener is removed
         * while the state is restored.
         */
        void onFolderCheckedChanged(TopicFolder folder, boolean isChecked);

        void onFolderStateAction(TopicFolderListItem topicFolderListItem, TopicFolder folder);

        GroupAuth getGroupAuth();
    }

    /** A topic row's taps and the questions it asks the page. */
    public interface TopicItemListener {
        /**
         * Receives taps on plain topic rows, together with the row that was tapped.
         */
        void onTopicClick(Topic topic, View view);

        /**
         * Called on a long press of a plain topic.
         */
        void onTopicMenu(Topic topic);

        boolean isSelected(Topic topic);

        UserFlower getUserFlower(Topic topic);

        /**
         * Asked for every topic row, pinned ones included, although pinned rows hide the box.
         */
        boolean isChecked(Topic topic);

        /**
         * Called on a tap on the author name of any topic row.
         */
        void onCreatorClick(Topic topic);

        void onTopicAction(Topic topic);

        void onCommentClick(Topic topic);

        CourseGroupClassItem getClassItem();

        /**
         * The same rule as for onFolderCheckedChanged applies: only changes made after binding
         * reach it.
         */
        void onCheckChanged(Topic topic, boolean checked);

        void onReplyClick(Topic topic);

        void onLinkClick(String url);

        void onTopicViewClick(View view, View view1, Topic topic);

        void onAttachmentClick(View view, Topic topic, Attachment attachment);
    }

    /** What a row holds; topic and folder rows have their check box, a folder row its name and count. */
    public static class ViewHolder {
        /**
         * Set for every row. Folder rows fill nameView and countView, topic rows fill contentView,
         * authorView, titleView and textView, and the other fields stay null.
         */
        public CheckBox checkBox;
        public View contentView;
        public TextView authorView;
        public TextView titleView;
        public TextView textView;
        public TextView nameView;
        public TextView countView;
    }

    public final Context context;
    /**
     * The three lists are kept as given, not copied, so the page edits them and calls
     * notifyDataSetChanged. Their sizes define the position ranges.
     */
    public final List<Topic> topTopics;
    public final List<Topic> topics;
    public final List<TopicFolder> folders;
    public final AdapterConfig adapterConfig;
    public final ListUpdater listUpdater;
    /**
     * The words to mark; null or empty leaves the text unmarked.
     */
    public final List<String> segWords;
    public Group group;
    /**
     * Check boxes show from the next binding on; rows already on screen change only when the list
     * is refreshed.
     */
    public boolean choiceModel;
    public TopicListFooter footer;
    public TopicActionListener topicActionListener;
    public FolderActionListener folderActionListener;
    public TopicItemListener topicItemListener;

    public TopicSubListAdapter(Context context, List<Topic> topTopics, List<Topic> topics, List<TopicFolder> folders,
                               AdapterConfig adapterConfig, ListUpdater listUpdater, List<String> segWords) {
        this.context = context;
        this.topTopics = topTopics;
        this.topics = topics;
        this.folders = folders;
        this.adapterConfig = adapterConfig;
        this.listUpdater = listUpdater;
        this.segWords = segWords;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setChoiceModel(boolean choiceModel) {
        this.choiceModel = choiceModel;
    }

    public void setFooter(TopicListFooter footer) {
        this.footer = footer;
    }

    public void setTopicActionListener(TopicActionListener topicActionListener) {
        this.topicActionListener = topicActionListener;
    }

    public void setFolderActionListener(FolderActionListener folderActionListener) {
        this.folderActionListener = folderActionListener;
    }

    public void setTopicItemListener(TopicItemListener topicItemListener) {
        this.topicItemListener = topicItemListener;
    }

    @Override
    public int getCount() {
        // Pinned topics, folders and topics, in that order; for example, 2, 3 and 4 give 9 rows.
        return topTopics.size() + folders.size() + topics.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < topTopics.size()) {
            return topTopics.get(position);
        }
        // Example with 2 pinned topics and 3 folders: position 6 becomes 4 here, which is past the
        // folders, and gives topics.get(1).
        position -= topTopics.size();
        if (position < folders.size()) {
            return folders.get(position);
        }
        return topics.get(position - folders.size());
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place rather than its item
        // when the lists change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < topTopics.size()) {
            return TYPE_TOP_TOPIC;
        }
        // Uses the same ranges as getItem, so a row's type always matches the class that getView
        // casts its item to.
        return position - topTopics.size() < folders.size() ? TYPE_FOLDER : TYPE_TOPIC;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled view always has this position's type, because ListView keeps one pool per
        // type. Pinned and plain topics share the topic layout but keep separate pools.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(type == TYPE_FOLDER ? R.layout.item_topic_root_folder
                    : R.layout.item_topic_root_topic, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.cb_topic_root_select);
            if (type == TYPE_FOLDER) {
                holder.nameView = convertView.findViewById(R.id.tv_topic_root_folder_name);
                holder.countView = convertView.findViewById(R.id.tv_topic_root_folder_count);
            } else {
                holder.contentView = convertView.findViewById(R.id.ll_topic_root_content);
                holder.authorView = convertView.findViewById(R.id.tv_topic_root_author);
                holder.titleView = convertView.findViewById(R.id.tv_topic_root_title);
                holder.textView = convertView.findViewById(R.id.tv_topic_root_content);
            }
            convertView.setTag(holder);
        }
        // The holder made at inflation is reused for every later binding of this view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (type == TYPE_FOLDER) {
            bindFolder(convertView, holder, (TopicFolder) getItem(position));
        } else {
            bindTopic(convertView, holder, (Topic) getItem(position), type == TYPE_TOP_TOPIC);
        }
        return convertView;
    }

    private void bindFolder(View row, final ViewHolder holder, final TopicFolder folder) {
        holder.nameView.setText(folder.getName());
        holder.countView.setText(String.valueOf(folder.getCount()));
        // The old listener is removed before setChecked; otherwise a recycled row would report the
        // restored state to the page as a change of this folder.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(choiceModel ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(folderActionListener.isFolderChecked(folder));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                folderActionListener.onFolderCheckedChanged(folder, isChecked);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderActionListener.onFolderClick(folder, v);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                folderActionListener.onFolderOptions(folder);
                // Returning true consumes the press, so no click follows.
                return true;
            }
        });
    }

    private void bindTopic(final View row, final ViewHolder holder, final Topic topic, final boolean pinned) {
        holder.authorView.setText(topic.getCreaterName());
        holder.titleView.setText(markWords(topic.getTitle()));
        holder.textView.setText(markWords(topic.getContent()));
        holder.checkBox.setOnCheckedChangeListener(null);
        // Pinned topics never show the box, even in choice mode.
        holder.checkBox.setVisibility(choiceModel && !pinned ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(topicItemListener.isChecked(topic));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                topicItemListener.onCheckChanged(topic, isChecked);
            }
        });
        holder.authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicItemListener.onCreatorClick(topic);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pinned taps go to topicActionListener, and plain ones go to topicItemListener
                // with the row. The listener for each kind of row has to be set before such rows
                // are bound and tapped.
                if (pinned) {
                    topicActionListener.onTopicClick(topic);
                } else {
                    topicItemListener.onTopicClick(topic, v);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pinned) {
                    topicActionListener.onTopicOperate(row, holder.contentView, topic);
                } else {
                    topicItemListener.onTopicMenu(topic);
                }
                return true;
            }
        });
    }

    /** The text with each of the search words in it marked in colour. */
    private CharSequence markWords(String text) {
        // When there is nothing to mark, the text comes back unchanged; a null text stays null.
        if (text == null || segWords == null || segWords.isEmpty()) {
            return text;
        }
        SpannableString marked = new SpannableString(text);
        for (String word : segWords) {
            // An empty word would match at the same index forever, so it is skipped.
            if (word == null || word.isEmpty()) {
                continue;
            }
            // The search resumes after each match, so matches of one word never overlap. "aa" in
            // "aaaa" marks 0 to 2 and 2 to 4, and in "aaa" it marks only 0 to 2. Matching is
            // case-sensitive.
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
                // A new span object is made for each match, since one span instance can cover only
                // one range of a Spannable.
                marked.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.groupcls_search_word)), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return marked;
    }
}
