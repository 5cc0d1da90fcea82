package common.core.mobile.screen;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.intelligentclassroom.PushParams;
import com.elnoren.mobile.intelligentclassroom.StudentShowActivity;

import java.util.List;

/**
 * Pushes this device's screen to a classroom screen: the student show screen asks for the
 * permissions and the screen capture, then starts the push to the screen's IPs.
 */
public class ScreenPusher {
    public static void push(Context context, String name, List<String> ips) {
        Intent intent = new Intent(context, StudentShowActivity.class);
        // Name and IPs travel together in one PushParams; the push itself starts only once the
        // show screen has the permissions and the capture.
        intent.putExtra(StudentShowActivity.PUSH_PARAMS_EXTRA, new PushParams(name, ips));
        context.startActivity(intent);
    }
}
