/*
 * Opens one of three contact screens for the page and, for the system contact picker, returns the
 * chosen people as JSON. openContacts picks the screen from showType, and only the picker is
 * started for a result, through the fragment with a request code derived from the picker's class
 * name. onActivityResult matches that code and passes the selected list to sendContacts, which
 * builds the reply and sends it through returnResult.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ui.SystemContactsActivity;
import com.gartetor.ui.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.upload.UploadFrom;
import app.jsbridge.ClientAction;
import study.contacts.ui.ContactsListActivity;
import study.contacts.ui.DeptContactsActivity;

@ClientAction(name = "CLIENT_OPEN_CONTACTS")
public class OpenContactsHandler extends BaseJsHandler {
    /**
     * Computed once per handler and stored, so the code used to start the picker and the code
     * checked in onActivityResult are the same value.
     */
    public final int contactsRequestCode;

    public OpenContactsHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        contactsRequestCode = requestCodeFor(SystemContactsActivity.class.getName());
    }

    @Override
    public void handle(String config) {
        openContacts(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == contactsRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<ContactPersonInfo> contatcts = data.getParcelableArrayListExtra("selectedItems");
                sendContacts(contatcts);
            }
        }
    }

    private void openContacts(String param) {
        int showType = 0;
        boolean refresh = false;
        try {
            JSONObject root = new JSONObject(param);
            showType = root.optInt("showType", 0);
            refresh = root.optBoolean("refresh");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Types 1 and 2 open the same contacts list; these first two branches use launch and
        // expect no result back here.
        if (showType == 1 || showType == 2) {
            Intent intent = new Intent(activity, ContactsListActivity.class);
            intent.putExtra(UploadFrom.KEY, UploadFrom.CONTACTS);
            intent.putExtra("refresh", refresh);
            launch(intent);
        } else if (showType == 3) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showDeptList", true);
            bundle.putBoolean("showSearchHeader", true);
            Intent infoStart = new Intent(activity, DeptContactsActivity.class);
            infoStart.putExtras(bundle);
            launch(infoStart);
        } else {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, SystemContactsActivity.class);
            // Started through the fragment with contactsRequestCode so onActivityResult can
            // recognise the reply.
            getFragment().startActivityForResult(intent, contactsRequestCode);
        }
    }

    private void sendContacts(ArrayList<ContactPersonInfo> contacts) {
        // An empty selection sends nothing to the page.
        if (contacts == null || contacts.isEmpty()) return;
        try {
            JSONObject root = new JSONObject();
            JSONArray contactsArray = new JSONArray();
            // For two picked people the reply is {"contacts":[{name,phone,email,photo},{...}]},
            // with photo taken from getPic.
            for (ContactPersonInfo contact : contacts) {
                JSONObject contactJson = new JSONObject();
                contactJson.put("name", contact.getName());
                contactJson.put("phone", contact.getPhone());
                contactJson.put("email", contact.getEmail());
                contactJson.put("photo", contact.getPic());
                contactsArray.put(contactJson);
            }
            root.put("contacts", contactsArray);
            returnResult(root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
