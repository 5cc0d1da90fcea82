/*
 * Runs a two-step flow. handle starts the camera, writing to a save file; on success,
 * onActivityResult sends that file to OCR, whose callback opens the recognition screen with the
 * text and answers the page with it.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.elnoren.mobile.recognition.RecognitionActivity;
import com.gartetor.ui.WebClient;

import app.jsbridge.ClientAction;
import lib.study.app.ocr.ImageFiles;
import lib.study.app.ocr.OcrClient;

/** Takes a photo with the text recognition camera, recognises its text and shows it in the recognition screen; answers with the recognised text. */
@ClientAction(name = "CLIENT_PHOTO_OCR")
public class PhotoOcrExecutor extends BaseJsHandler {
    /**
     * This request code is tied to the camera screen and is checked when its result comes back.
     */
    public final int requestCode = requestCodeFor(CameraActivity.class.getName());

    public PhotoOcrExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        Intent intent = new Intent(activity, CameraActivity.class);
        // The same path is computed again in onActivityResult, and both must point at one file for
        // OCR to read the photo just taken.
        intent.putExtra("outputFilePath", ImageFiles.getSaveFile(appContext).getAbsolutePath());
        intent.putExtra("contentType", "general");
        getFragment().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other codes and cancelled captures are ignored, so OCR runs only after a
        // confirmed photo.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) return;
        OcrClient.recognizeGeneral(appContext, ImageFiles.getSaveFile(appContext).getAbsolutePath(), new OcrClient.OcrCallback() {
            @Override
            public void onResult(String result) {
                // The recognition screen and the page's answer both get the same recognised text.
                launch(new Intent(activity, RecognitionActivity.class).putExtra(RecognitionActivity.RECEIVE_CONTENT_KEY, result));
                sendResult(result);
            }
        });
    }
}
