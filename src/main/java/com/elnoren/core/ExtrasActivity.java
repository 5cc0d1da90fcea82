/*
 * Builds a titled screen whose body is the intent's extras as text. onCreate sets up the toolbar,
 * whose left action closes the screen, then appendExtras walks the extras bundle into one string.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

/**
 * A plain screen for a part not yet brought in: under its title it shows what it was opened for,
 * its extras (nested bundles opened up), one "key: value" a line.
 */
public class ExtrasActivity extends BaseActivity {
    public CToolbar toolbar;
    public TextView extrasView;
    public final int title;

    public ExtrasActivity(@StringRes int title) {
        this.title = title;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extras);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View view) {
                // Only the left action closes the screen; clicks on any other toolbar action are
                // ignored.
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

    /**
     * Walks depth-first: a nested bundle's own key is not written, only its entries, so {id: 5,
     * opts: {mode: a}} gives "id: 5" then "mode: a". Null extras add nothing and leave the text
     * empty.
     */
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
