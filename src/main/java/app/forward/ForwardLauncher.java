package app.forward;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;

/** Opens the forward screen with what is to be forwarded. */
public class ForwardLauncher {
    /**
     * Adds no new-task flag, so the context should be an activity.
     */
    public static void start(Context context, SourceData data) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra("sourceData", data);
        context.startActivity(intent);
    }
}
