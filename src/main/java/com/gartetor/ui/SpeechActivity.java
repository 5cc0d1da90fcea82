package com.gartetor.ui;

import com.elnoren.core.ExtrasActivity;
import com.elnoren.mobile.R;

/**
 * The speech input screen, which gives back the recognised "result", for now a plain one showing what it was opened for.
 */
public class SpeechActivity extends ExtrasActivity {
    public SpeechActivity() {
        // Only the title is set here. Everything else comes from ExtrasActivity.
        super(R.string.web_speech_title);
    }
}
