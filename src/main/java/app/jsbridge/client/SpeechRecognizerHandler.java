/*
 * Opens the speech input screen on request and, when it returns, sends the recognized text back to
 * the web page as a JSON message.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;

/**
 * 调用语音识别
 */
@ClientAction(name = "CLIENT_SPEECH_RECOGNIZER")
public class SpeechRecognizerHandler extends BaseJsHandler {

    /**
     * Request code matched in onActivityResult to pick out the speech screen's reply.
     */
    public static final int REQUEST_SPEECH = 2;

    public SpeechRecognizerHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPEECH && Activity.RESULT_OK == resultCode && data != null) {
            // Example: a result of hello sends {"message" : "hello"}. A cancelled reply, or one
            // with no data, sends nothing.
            sendResult(String.format("{\"message\" : \"%s\"}", data.getStringExtra("result")));
        }
    }

    @Override
    public void handle(String data) {
        openSpeechRecognizer();
    }

    public void openSpeechRecognizer() {
        Intent intent = new Intent(getActivity(), SpeechActivity.class);

        // The screen is started from the fragment, so the reply arrives through the fragment's
        // result callback.
        getFragment().startActivityForResult(intent, REQUEST_SPEECH);
    }

}
