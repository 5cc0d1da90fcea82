package com.elnoren.mobile.live.voicelive;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The voice live screen ("voiceParams"), for now a plain one showing what it was opened for.
 */
public class VoiceActivity extends ExtrasActivity {
    public VoiceActivity() {
        super(R.string.web_voice_live_title);
    }
}
