/*
 * Turns a page message into a ChapterNoticeEvent posted on the default EventBus, so subscribers
 * elsewhere can react to the notice with the given id; no reply goes back to the page.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.text.TextUtils;

import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.jsbridge.ClientAction;
import app.study.mobile.notice.event.ChapterNoticeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
@ClientAction(name = "CLIENT_UPDATE_NOTICE_LIST")
public class NoticeListUpdateHandler extends BaseJsHandler {

    public NoticeListUpdateHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    private void postNoticeEvent(String message) {
        // Empty input returns before any parsing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        JSONObject json;
        try {
            json = NBSJSONObjectInstrumentation.init(message);
            int noticeId = json.optInt("noticeId");
            int isProcess = json.optInt("isProcess");

            // optInt returns 0 for a missing or non-numeric "noticeId", so 0 is treated as no
            // notice and nothing is posted.
            if (noticeId == 0) {
                return;
            }

            ChapterNoticeEvent event = new ChapterNoticeEvent(noticeId);
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(String parameterValue) {
        postNoticeEvent(parameterValue);
    }
}
