// Stand-in for the Hyphenate IM SDK's voice message body (com.hyphenate.chat.EMVoiceMessageBody): the
// recording's file on the device.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {
    public final String localUrl;
    public final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getPath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
