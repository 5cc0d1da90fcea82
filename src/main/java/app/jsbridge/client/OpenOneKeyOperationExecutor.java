/*
 * Maps the page's json onto a OneKeyOperationItem with the shared Gson and hands that object to
 * the one-key operation screen.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.ui.OneKeyOperationActivity;
import com.elnoren.mobile.webapp.bean.OneKeyOperationItem;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;

/** Opens the one-key operation (a group or group chat of an activity's members) the page's json describes. */
@ClientAction(name = "CLIENT_OPEN_ONEKEYOPERATION")
public class OpenOneKeyOperationExecutor extends BaseJsHandler {
    public OpenOneKeyOperationExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            OneKeyOperationItem item = GsonProvider.getGson().fromJson(data, OneKeyOperationItem.class);
            // Only a null result is rejected, as from empty input. An object missing fields still
            // launches, and the screen gets whatever defaults those fields hold.
            if (item == null) return;
            launch(new Intent(activity, OneKeyOperationActivity.class).putExtra("oneKeyOperationItem", item));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
