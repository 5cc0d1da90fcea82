/*
 * Reads a JSON config from the page and hands the hosting fragment, plus the bindUrl and ignoreUrl
 * it carries, to StudentIdBinder.bind.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;

import app.user.account.StudentIdBinder;
import lib.common.util.StringUtils2;

import org.json.JSONObject;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_BIND_XUEHAO")
public class BindXuehaoHandler extends BaseJsHandler {

    public BindXuehaoHandler(Activity activity, WebClient client) {
        super(activity, client);
    }

    @Override
    public void handle(String config) {
        // An empty config returns before any JSON parsing, so nothing is bound.
        if (StringUtils2.isEmpty(config)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(config);
            // optString gives an empty string for a missing key, so an absent URL still reaches
            // the binder instead of throwing.
            String bindUrl = root.optString("bindUrl");
            String ignoreUrl = root.optString("ignoreUrl");

            bindXuehao(ignoreUrl, bindUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The binder takes bindUrl before ignoreUrl, the reverse of this method's parameters.
     */
    private void bindXuehao(String ignoreUrl, String bindUrl) {
        StudentIdBinder.bind(getFragment(), bindUrl, ignoreUrl);
    }

}
