package lib.study.app.ocr;

import android.content.Context;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;

/**
 * Reads the text in a photo with Baidu's text recognition and hands back its answer as JSON
 * ({"words_result":[{"words":"..."}, ...]}); a failed recognition is logged and not handed back.
 */
public class OcrClient {
    public static final String TAG = "OcrClient";

    public interface OcrCallback {
        void onResult(String result);
    }

    public static void recognizeGeneral(Context context, String filePath, final OcrCallback callback) {
        GeneralBasicParams params = new GeneralBasicParams();
        // The SDK reads the photo from this path, so the file must still be there when recognition
        // runs.
        params.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeGeneralBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // The SDK's raw JSON answer, passed on unparsed.
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // The callback is never called on error, so a caller waiting for a result must not
                // rely on getting one.
                Log.w(TAG, "text not recognised", error);
            }
        });
    }
}
