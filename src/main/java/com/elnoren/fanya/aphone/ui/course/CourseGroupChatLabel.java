package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.widget.TextView;

import com.elnoren.mobile.chat.ConversationInfo;

/** A label showing a course group chat's conversation (its title). */
public class CourseGroupChatLabel extends TextView {
    public CourseGroupChatLabel(Context context) {
        super(context);
    }

    /**
     * A null conversation clears the text instead of keeping the previous title.
     */
    public void setConversation(ConversationInfo conversation) {
        setText(conversation == null ? null : conversation.getTitle());
    }
}
