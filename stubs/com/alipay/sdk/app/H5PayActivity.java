/*
 * Stand-in for the Alipay SDK's H5 pay screen (com.alipay.sdk, not served by any registry here).
 * Paying is a billing service that is not rebuilt: the screen closes at once, unpaid, and on closing
 * releases the task waiting on it through a().
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

public class H5PayActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        a();
    }

    public void a() {
    }
}
