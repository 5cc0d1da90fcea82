package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.resource.flower.UserFlower;

/**
 * The rows of a group's topic list (its folders and topics).
 */
public class TopicRootAdapter {

    /** What a page answers to the taps and questions of the topic list's rows. */
    public interface TopicItemListener {
        void onTopicClick(Topic topic);

        void onTopicViewAction(Topic topic, boolean delete, View triggerView);

        /** The flower (badge) of the topic's author, or null while it is not loaded. */
        UserFlower getFlower(Topic topic);

        void onFolderClick(TopicFolder folder, View triggerView);

        boolean onFolderLongPress(View triggerView, TopicFolder folder);

        void onTopicMenu(Topic topic);

        void onFolderMenu(TopicFolder folder);

        CourseGroupClassItem getCourseGroupClass();

        void onFolderRemove(TopicFolder folder);

        boolean canSelectTopic(Topic topic);

        void onTopicDelete(Topic topic);

        void onFolderDelete(TopicFolder folder);

        boolean isSelectMode();

        boolean onTopicLongPress(View longPressContainer, View menuContainer, View menuView, Topic topic);

        boolean isMultiSelect();

        boolean canEditFolder(TopicFolder folder);

        void onTopicShare(Topic topic);

        void onTextClick(String deptId);

        boolean canMoveTopic(Topic topic, TopicFolder selectedFolder);

        void onTopicEdit(Topic topic);

        boolean isEditable();

        void onTopicSelected(Topic topic, boolean selected);

        void onTopicFolderChanged(Topic topic, TopicFolder selectedFolder, boolean add);

        void onAttachmentClick(View view, View parentView, Topic topic, Attachment att);
    }
}
