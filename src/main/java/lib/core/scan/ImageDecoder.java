package lib.core.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.elnoren.scan.ScanOptions;

import lib.common.util.ToastUtils2;

/**
 * Opens a code scanner; the scanned text comes back in the result's "SCAN_RESULT" extra.
 */
public class ImageDecoder {
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    public static void openScanner(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Where no app answers the scan action, a toast tells the user instead of letting the
            // exception end the page.
            ToastUtils2.show(activity, "No code scanner is available");
        }
    }

    /** Opens the scanner; the text comes back to onActivityResult . */
    public static void startScan(Activity activity, int requestCode, ScanOptions options) {
        // The options are not read; every scan asks for QR code mode.
        openScanner(activity, requestCode);
    }
}
