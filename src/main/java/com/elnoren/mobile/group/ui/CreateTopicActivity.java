package com.elnoren.mobile.group.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The screen writing a topic in a group (or editing one, "topicId"), for now a plain one showing what it was opened for.
 */
public class CreateTopicActivity extends ExtrasActivity {
    public CreateTopicActivity() {
        super(R.string.web_create_topic_title);
    }
}
