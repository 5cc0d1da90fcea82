/*
 * Switches the activity window's soft-keyboard mode when the page asks. An inputMode of
 * "adjustResize" or "adjustPan", trimmed and matched without regard to case, selects the matching
 * WindowManager flag. A missing key or any other value leaves the window unchanged, and no reply
 * is sent.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.view.WindowManager;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_ANDROID_INPUT_MODE")
@NBSInstrumented
public class InputModeHandler extends BaseJsHandler {
	public final static String INPUT_MODE_RESIZE = "adjustResize";
	public final static String INPUT_MODE_PAN = "adjustPan";

	public InputModeHandler(Activity activity, WebClient client) {
		super(activity, client);
	}

	@Override
	public void handle(String data) {
		try {
			JSONObject jo = NBSJSONObjectInstrumentation.init(data);
			// The null default marks a missing key; an empty or unknown string falls through both
			// comparisons and also changes nothing.
			String inputMode = jo.optString("inputMode", null);
			if (inputMode != null) {
				if (inputMode.trim().equalsIgnoreCase(INPUT_MODE_RESIZE)) {
					getActivity().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				} else if (inputMode.trim().equalsIgnoreCase(INPUT_MODE_PAN)) {
					getActivity().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
