package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The topic screen, for now a plain one showing what it was opened for: the "args" bundle
 * (groupId, topicId, from) and any other extras.
 */
public class TopicBodyActivity extends ExtrasActivity {
    /**
     * Only the topic body title is handed to ExtrasActivity; nothing else is set up here.
     */
    public TopicBodyActivity() {
        super(R.string.topic_body_title);
    }
}
