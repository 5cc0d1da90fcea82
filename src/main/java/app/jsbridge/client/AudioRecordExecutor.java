/*
 * Starts the recorder screen from the page's fragment for a result. When it finishes with
 * RESULT_OK, the returned attachment goes back to the page as Gson json under this handler's
 * keyword. The request code ties the launch to its result.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.note.ui.AudioRecordActivity;
import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/** Opens the audio recorder (audioType, record_uuid); answers with the uploaded recording's attachment. */
@ClientAction(name = "CLIENT_AUDIO_RECORD")
public class AudioRecordExecutor extends BaseJsHandler {
    /**
     * The class name's hash is masked to 16 bits, which keeps it in the range a support Fragment
     * accepts and makes it the same for every instance.
     */
    public final int requestCode = requestCodeFor(getClass().getName());

    public AudioRecordExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Intent intent = new Intent(activity, AudioRecordActivity.class);
        try {
            JSONObject json = new JSONObject(data);
            intent.putExtra("audioType", json.optInt("audioType"));
            // A missing record_uuid stays null rather than a string, because optString is given a
            // null fallback.
            intent.putExtra("record_uuid", json.optString("record_uuid", null));
        } catch (JSONException e) {
            // Bad json is logged, and the recorder still opens without these extras.
            e.printStackTrace();
        }
        // Started from the fragment, not the activity, so the result arrives through the fragment
        // and can reach onActivityResult here.
        getFragment().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, cancellations and missing intents are dropped with no reply
        // to the page.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) return;
        Attachment attachment = data.getParcelableExtra("attachment");
        // A result without an attachment extra sends nothing.
        if (attachment != null) sendResult(GsonProvider.getGson().toJson(attachment));
    }
}
