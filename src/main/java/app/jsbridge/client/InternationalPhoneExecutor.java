/*
 * Opens the national code list for a result from the page's fragment and sends the chosen
 * NationalCode back to the page as Gson json.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.study.account.NationalCode;
import com.elnoren.mobile.study.account.NationalCodeActivity;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/** Opens the list of countries' phone codes; answers with the one chosen. */
@ClientAction(name = "CLIENT_INTERNATIONAL_PHONE")
public class InternationalPhoneExecutor extends BaseJsHandler {
    /**
     * The class-name hash is masked to 16 bits, which ties the result to this handler.
     */
    public final int requestCode = requestCodeFor(NationalCodeActivity.class.getName());

    public InternationalPhoneExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        // The page's data is not used.
        NationalCodeActivity.startForResult(getFragment(), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code that comes with an intent goes on.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) return;
        NationalCode code = data.getParcelableExtra("nationalCode");
        // A missing nationalCode extra sends no reply.
        if (code != null) sendResult(GsonProvider.getGson().toJson(code));
    }
}
