/*
 * Passes the page's enable value to the web client's volume setting. It is read with optInt, so a
 * missing key or one that can't be read as a number sends 0. A null web client or unparsable data
 * changes nothing.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_VOLUME_CONTROL")
@NBSInstrumented
public class VolumeControlHandler extends BaseJsHandler {

	public VolumeControlHandler(Activity activity, WebClient client) {
		super(activity, client);
	}

	@Override
	public void handle(String data) {
		applyVolumeEnable(data);
	}
	
	/**
	 * 开启/关闭音量调节
	 */
	private void applyVolumeEnable(String data) {
		try {
			JSONObject jo = NBSJSONObjectInstrumentation.init(data);
			int enable = jo.optInt("enable");
			if (webClient != null) {
				webClient.setVolumeEnable(enable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
