/*
 * Opens the topic editor to edit a resource comment and, when the editor ends with RESULT_OK,
 * tells the page to refresh by sending CLIENT_REFRESH_EVENT. handle reads the topic, group, bbs
 * and uuid ids from the page JSON, wraps the two group ids in a Group, and passes everything in an
 * "args" bundle.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.CreateTopicActivityNew;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

@ClientAction(name = "CLIENT_RESCOMMENT_EDIT")
@NBSInstrumented
public class ResCommentEditHandler extends BaseJsHandler {
	public static final int REQUEST_EDIT = 1;

	public ResCommentEditHandler(Activity activity, WebClient client) {
		super(activity, client);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first for every result, before the OK and request-code checks.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_EDIT) {
			webClient.sendEvent("CLIENT_REFRESH_EVENT");
		}
	}

	@Override
	public void handle(String data) {
		// Only null is rejected here; other bad input is left to the JSON parse and its catch.
		if (data == null) {
			return;
		}

		try {
			JSONObject jo = NBSJSONObjectInstrumentation.init(data);
			// Keys are matched exactly with their mixed case ("TopicId", "groupid", "Groupbbsid");
			// a missing key becomes an empty string.
			String topicid = jo.optString("TopicId");
			String groupid = jo.optString("groupid");
			String groupbbsid = jo.optString("Groupbbsid");
			String uuid = jo.optString("uuid");
			Group group = new Group();
			group.setBbsid(groupbbsid);
			group.setId(groupid);

			Intent intent = new Intent(activity, CreateTopicActivityNew.class);
			Bundle bundle = new Bundle();
			bundle.putString("topicId", topicid);
			bundle.putString("uuid", uuid);
			bundle.putParcelable("groupInfo", group);
			bundle.putInt("from", 2);
			intent.putExtra("args", bundle);
			// Started for a result with REQUEST_EDIT so onActivityResult can match it.
			getFragment().startActivityForResult(intent, REQUEST_EDIT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
