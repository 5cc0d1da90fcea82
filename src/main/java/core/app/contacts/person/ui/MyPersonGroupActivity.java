/*
 * Shows the cached person groups at once, then asks ContactManager to load the groups, showing the
 * wait view until the load ends and then redrawing the list. Tapping a group starts
 * ContactsPersonActivity for a result, passing this screen's own extras plus the group. When that
 * screen answers RESULT_OK, its data is handed back unchanged as this screen's result and this
 * screen closes, so the caller gets the pick as if this screen had made it.
 */
package core.app.contacts.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.ui.ContactsPersonActivity;

import core.common.task.AsyncCallback;
import lib.app.contacts.core.view.PersonGroupAdapter;

/**
 * The user's person groups, to pick people from: tapping a group lists its people (with this
 * screen's extras, so a pick goes on in it), and their pick comes back through here.
 */
public class MyPersonGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request code that ties onActivityResult to the group members screen.
     */
    public static final int REQUEST_GROUP_MEMBERS = 1;
    public ListView listView;
    public PersonGroupAdapter adapter;
    public View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_group);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.pcenter_message_my_Persongroup);
        Button back = findViewById(R.id.btnLeft);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        waitView = findViewById(R.id.pbWait);
        listView = findViewById(R.id.lv_person_groups);
        // Built on the groups already cached, so they show before the load below ends; when the
        // load ends, the list is only redrawn.
        adapter = new PersonGroupAdapter(ContactManager.getCachedGroups(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ContactManager.getInstance(this).loadGroups(new AsyncCallback() {
            @Override
            public void onPreExecute() {
                waitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                waitView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PersonGroup group = (PersonGroup) adapter.getItem(position);
        Intent intent = new Intent(this, ContactsPersonActivity.class);
        // The caller's extras are copied first so the pick's settings carry on; the group is then
        // added under "personGroup".
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("personGroup", group);
        startActivityForResult(intent, REQUEST_GROUP_MEMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or any other request, leaves this screen open so another group can be picked.
        if (requestCode == REQUEST_GROUP_MEMBERS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
