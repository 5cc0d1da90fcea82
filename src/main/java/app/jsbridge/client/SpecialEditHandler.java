/*
 * Opens SubjectActivity for a special topic named by the page, passing specialTitle and specialId
 * as the "title" and "id" extras. Empty data returns at once, and missing keys are passed on as
 * empty strings.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.resource.SubjectActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

@ClientAction(name = "CLIENT_SPECIAL_EDIT")
@NBSInstrumented
public class SpecialEditHandler extends BaseJsHandler {
	
	public SpecialEditHandler(Activity activity, WebClient client) {
		super(activity, client);
	}
	
	@Override
	public void handle(String data) {
		if (StringUtils2.isEmpty(data)) {
			return;
		}
		
		try {
			JSONObject jsonObject=NBSJSONObjectInstrumentation.init(data);
			String specTitle = jsonObject.optString("specialTitle");
			String specId = jsonObject.optString("specialId");
			
			Intent intent = new Intent(activity, SubjectActivity.class);
			intent.putExtra("title", specTitle);
			intent.putExtra("id", specId);
			// Started with startActivity, so no result comes back and nothing is sent to the page.
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
