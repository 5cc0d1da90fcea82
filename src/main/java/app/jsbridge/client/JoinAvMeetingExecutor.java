/*
 * Passes the page's meeting data string unchanged to AvMeetingLauncher to join an audio/video
 * meeting, dropping rapid repeat calls and empty input.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.android.common.utils.CommonUtils;
import com.gartetor.ui.WebClient;

import app.core.main.meeting.AvMeetingLauncher;

import lib.common.util.StringUtils2;

import app.jsbridge.ClientAction;

@ClientAction(
    name = "CLIENT_JOIN_AV_MEETING"
)
public class JoinAvMeetingExecutor extends BaseJsHandler {

    public JoinAvMeetingExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String data) {
        // Rapid repeat calls are dropped before the data is even checked.
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (StringUtils2.isEmpty(data))
            return;
        AvMeetingLauncher.joinMeeting(activity, data);
    }

}
