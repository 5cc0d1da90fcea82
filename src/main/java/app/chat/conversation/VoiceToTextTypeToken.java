/*
 * Gson type token for TData wrapping VoiceToTextResult that also holds a VoiceRecognizer
 * reference.
 */
package app.chat.conversation;

import com.elnoren.mobile.chat.bean.VoiceToTextResult;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

public class VoiceToTextTypeToken extends TypeToken<TData<VoiceToTextResult>> {

    public final VoiceRecognizer recognizer;
    public VoiceToTextTypeToken(VoiceRecognizer resp){
        this.recognizer = resp;
    }
}
