package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

public class NoteListResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Merge a nested "args" bundle into the top-level extras
            Bundle sArgs = getIntent().getBundleExtra("args");
            // Keys in the nested bundle overwrite top-level extras with the same name.
            if (sArgs != null)
                args.putAll(sArgs);
        }
        // With no extras, args stays null, so the fragment gets no arguments.
        NoteListFragment fragment = new NoteListFragment();
        fragment.setArguments(args);
        // Adds only on first creation; a recreated activity keeps its restored
        // fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
    }
}
