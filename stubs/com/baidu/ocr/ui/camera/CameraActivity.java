// Stand-in for com.baidu.ocr.ui.camera.CameraActivity (the camera screen of Baidu's text
// recognition UI, not served by any registry here): a plain screen that says the camera for text
// recognition is not available and returns no photo (RESULT_CANCELED) when closed.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("The camera for text recognition is not available.");
        setContentView(message);
        setResult(RESULT_CANCELED);
    }
}
