package common.chat.bridge.share.api;

import android.content.Context;
import android.content.Intent;
import com.elnoren.mobile.forward.ShareToChatActivity;
import org.json.JSONObject;

/**
 * The chat part's share service as other parts reach it: a card (its "cardInfo" with a title)
 * sent to a chat is handed to the chat's share screen, which picks the chat.
 */
public class ShareBridge {
    private static final ShareBridge INSTANCE = new ShareBridge();

    public interface ShareService {
        void shareToChat(Context context, JSONObject pushInfo, int from);
    }

    public static ShareBridge getInstance() {
        return INSTANCE;
    }

    public ShareService getShareService() {
        // Each call gives a new service object; it holds no state.
        return new ShareService() {
            @Override
            public void shareToChat(Context context, JSONObject pushInfo, int from) {
                Intent intent = new Intent(context, ShareToChatActivity.class);
                JSONObject card = pushInfo.optJSONObject("cardInfo");
                // Without "cardInfo" the title is empty; the card is still sent.
                intent.putExtra("title", card == null ? "" : card.optString("title"));
                // The card goes as text, since an Intent extra cannot hold a JSONObject.
                intent.putExtra("pushInfo", pushInfo.toString());
                intent.putExtra("from", from);
                // No new-task flag is set, so the context is expected to be an Activity.
                context.startActivity(intent);
            }
        };
    }
}
