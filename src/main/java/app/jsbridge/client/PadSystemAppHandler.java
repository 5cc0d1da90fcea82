/*
 * Opens PadSystemAppActivity whenever the page sends this action. The payload is handed to
 * startSystemApp but does not change which screen starts, and nothing is sent back to the page.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.webapp.ui.PadSystemAppActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_PAD_OPEN_SYSTEM_APP")
public class PadSystemAppHandler extends BaseJsHandler {

	public PadSystemAppHandler(Activity activity, WebClient client) {
		super(activity, client);
	}

	@Override
	public void handle(final String data) {
		startSystemApp(data);
	}
	
	/**
	 * 打开系统应用页面
	 */
	private void startSystemApp(final String data) {
		Intent intent = new Intent(activity, PadSystemAppActivity.class);
		activity.startActivity(intent);
	}

}
