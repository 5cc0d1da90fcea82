package lib.app.mobile.forward;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;

/**
 * Forwarding an item: opens the forward screen with it under the extra "sourceData".
 */
public class AttachmentFactory {
    public static final String EXTRA_SOURCE_DATA = "sourceData";

    public static void forward(Context context, SourceData sourceData) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, sourceData);
        context.startActivity(intent);
    }
}
