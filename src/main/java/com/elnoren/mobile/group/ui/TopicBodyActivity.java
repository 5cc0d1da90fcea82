package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

/**
 * The topic screen, for now a plain one: it shows what it was opened for, the "args" bundle
 * (groupId, topicId, from) and any other extras, one "key: value" a line.
 */
public class TopicBodyActivity extends BaseActivity {
    public CToolbar toolbar;
    public TextView extrasView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_body);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.topic_body_title);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                if (view == bar.getLeftAction()) {
                    finish();
                }
            }
        });
        extrasView = findViewById(R.id.tv_extras);
        StringBuilder text = new StringBuilder();
        appendExtras(text, getIntent().getExtras());
        extrasView.setText(text);
    }

    private static void appendExtras(StringBuilder text, Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Bundle) {
                appendExtras(text, (Bundle) value);
            } else {
                text.append(key).append(": ").append(value).append('\n');
            }
        }
    }
}
