package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

/**
 * Adds a link: the address typed in comes back as "linker_url", with "title" (the address, as no
 * page is fetched), "text" and "img" empty. An empty address is refused.
 */
public class NoteLinkerActivity extends BaseActivity {
    public EditText urlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_linker);
        urlView = findViewById(R.id.et_linker_url);
        findViewById(R.id.btn_linker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void confirm() {
        // Trimmed so an address of only spaces counts as empty and is returned without its outer
        // spaces.
        String url = urlView.getText().toString().trim();
        if (StringUtils2.isBlank(url)) {
            ToastUtils2.show(this, R.string.class_task_link_empty);
            return;
        }
        Intent data = new Intent();
        data.putExtra("linker_url", url);
        data.putExtra("title", url);
        // Sent as empty strings rather than left out, so readers get "" instead of null.
        data.putExtra("text", "");
        data.putExtra("img", "");
        // A result is set only for an accepted address. Leaving by back returns RESULT_CANCELED.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
