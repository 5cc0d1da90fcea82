package lib.common.core;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.forward.ShareToChatActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shares a link or an id of the app's own content into a chat: the share screen opens with it as
 * the text to send. The callers' further options (source, flags, extras) don't change that.
 */
public class ShareHelper {
    public static void open(Context context, Object attachment, int sourceType, String content, Object... options) {
        Intent intent = new Intent(context, ShareToChatActivity.class);
        intent.putExtra("sourceType", sourceType);
        // The content becomes a one-item text list; attachment and options are never read, and a
        // null content still gives a list of one null.
        intent.putStringArrayListExtra("textContent", new ArrayList<>(Arrays.asList(content)));
        context.startActivity(intent);
    }

    /**
     * Behaves exactly as open.
     */
    public static void share(Context context, Object attachment, int sourceType, String content, Object... options) {
        open(context, attachment, sourceType, content, options);
    }
}
