/*
 * Starts the chat person picker fragment for a result in choice mode, limited to people, then
 * returns the chosen people to the page as a Gson json array under this handler's keyword.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.ui.WebClient;

import java.util.ArrayList;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.app.core.ui.ActivityLauncher;
import lib.app.mobile.message.ui.ChatPersonPickerFragment;

/** Opens the person picker; answers with the people chosen there. */
@ClientAction(name = "CLIENT_CHOOSE_CONTACT")
public class ChooseContactExecutor extends BaseJsHandler {
    /**
     * Derived from the picker's class name and masked to 16 bits; onActivityResult compares
     * against it to pick out this handler's result.
     */
    public final int requestCode = requestCodeFor(ChatPersonPickerFragment.class.getName());

    public ChooseContactExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Bundle args = new Bundle();
        // The picker reads these flags under these exact keys, so renaming either key changes its
        // mode.
        args.putBoolean("choiceModel", true);
        args.putBoolean("onlyChoicePerson", true);
        // Launched from the page's fragment with the request code, so the result can return to
        // this handler.
        ActivityLauncher.startForResult(getFragment(), ChatPersonPickerFragment.class, args, requestCode, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything other than an OK result for this request code, with an intent, is dropped
        // silently.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<ContactPersonInfo> persons = data.getParcelableArrayListExtra("selectedPersonItems");
        // An empty selection still replies, as [], and only a missing extra sends nothing.
        if (persons != null) sendResult(GsonProvider.getGson().toJson(persons));
    }
}
