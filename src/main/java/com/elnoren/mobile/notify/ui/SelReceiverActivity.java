package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.elnoren.core.BaseActivity;

/**
 * Picks the receivers of a notice: it opens the receiver picker ({@link SelReceiverScActivity})
 * with the receivers picked so far ("selPersonInfo") and hands back what was picked there as
 * "selPersonInfo".
 */
public class SelReceiverActivity extends BaseActivity {
    public static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the picker is already open, and its answer
        // still reaches onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, SelReceiverScActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            Parcelable selection = getIntent().getParcelableExtra("selPersonInfo");
            if (selection != null) {
                // The picker takes the selection under "selPersonInfoCs". Its answer is renamed
                // back to "selPersonInfo".
                intent.putExtra("selPersonInfoCs", selection);
            }
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            Parcelable selection = data.getParcelableExtra("selPersonInfoCs");
            setResult(RESULT_OK, new Intent().putExtra("selPersonInfo", selection));
        }
        // This finishes in every case. A cancelled picker leaves no result set, so the caller sees
        // a cancel.
        finish();
    }
}
