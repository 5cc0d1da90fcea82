/*
 * Forwards the CLIENT_OPEN_REMIND payload unchanged to RemindBeanLoader together with the host
 * activity. A null or empty string is dropped before the loader runs.
 */
package app.jsbridge.client;

import android.app.Activity;

import lib.common.util.StringUtils2;
import app.jsbridge.ClientAction;
import remind.RemindBeanLoader;

import com.gartetor.ui.WebClient;

/**
 * 在H5打开提醒.
 *
 */
@ClientAction(name="CLIENT_OPEN_REMIND")
public class RemindOpenExecutor extends BaseJsHandler {

    public RemindOpenExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String params) {
        if (StringUtils2.isEmpty(params)) {
            return;
        }
        RemindBeanLoader.load(getActivity(), params);
    }
}
