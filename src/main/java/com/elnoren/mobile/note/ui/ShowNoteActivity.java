package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

/**
 * The note screen, for now a plain one: it shows what it was opened for (uId, noteId, edit or
 * the other callers' extras), one "key: value" a line.
 */
public class ShowNoteActivity extends BaseActivity {
    public CToolbar toolbar;
    public TextView extrasView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_note);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.show_note_title);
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
