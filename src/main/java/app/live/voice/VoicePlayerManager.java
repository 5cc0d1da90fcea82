package app.live.voice;

import android.content.Context;
import android.os.Bundle;

/**
 * The voice live being played: its id, its info and the params its screen opens with; none until
 * a voice live plays (no voice live screen plays one in this build).
 */
public class VoicePlayerManager {
    public static VoicePlayerManager instance;

    public String liveId;
    public Object liveInfo;
    public Bundle voiceParams;

    /**
     * The context is not used; the one instance is made on the first call.
     */
    public static synchronized VoicePlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayerManager();
        }
        return instance;
    }

    public boolean isSameLive(String liveId) {
        // False while no live is set, even when the id asked for is null.
        return this.liveId != null && this.liveId.equals(liveId);
    }

    public Object getLiveInfo() {
        return liveInfo;
    }

    public Bundle getVoiceParams() {
        return voiceParams;
    }
}
