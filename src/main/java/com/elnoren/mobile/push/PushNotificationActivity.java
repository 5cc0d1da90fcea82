/*
 * Displays a push notification the user tapped. The title and message views are filled from the
 * Intent's "title" and "message" string extras, and a missing extra shows as empty text. The
 * toolbar's left action closes the screen.
 */
package com.elnoren.mobile.push;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

/**
 * Shows a notification the user opened from the push bar: its "title" and "message" extras.
 */
public class PushNotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        CToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.push_notification_title);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View view) {
                // Only the left action is handled; other toolbar actions do nothing.
                if (view == toolbar.getLeftAction()) {
                    finish();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_message)).setText(getIntent().getStringExtra("message"));
    }
}
