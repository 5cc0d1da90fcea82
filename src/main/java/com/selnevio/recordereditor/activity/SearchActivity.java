/*
 * Shows the search box, filled from the "searchkeyword" extra when one is given. The search button
 * trims the words, ignores empty input, and opens NoteListActivity as a results page with those
 * words. It then closes this screen. Cancel simply closes it.
 */
package com.selnevio.recordereditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.selnevio.recordereditor.R;

/** The notes' search: the words typed are searched in a results page of the note list. */
public class SearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_search);
        final EditText input = (EditText) findViewById(R.id.note_search_input);
        String keyword = getIntent().getStringExtra("searchkeyword");
        if (!TextUtils.isEmpty(keyword)) {
            input.setText(keyword);
        }
        findViewById(R.id.note_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input of only spaces trims to empty and does nothing.
                String words = input.getText().toString().trim();
                if (TextUtils.isEmpty(words)) {
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, NoteListActivity.class);
                intent.putExtra("isResultPage", true);
                intent.putExtra("searchkeyword", words);
                startActivity(intent);
                // Finishing here means Back from the results does not return to this screen.
                finish();
            }
        });
        findViewById(R.id.note_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
