/*
 * Shows a tip text in a dialog with one OK button; newInstance puts the text in the fragment's
 * arguments, and onCreateDialog reads it back from there.
 */
package lib.common.recorder.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** A dialog that shows a tip and closes on OK. */
public class TipsDialogFragment extends DialogFragment {

    public static TipsDialogFragment newInstance(String tips) {
        TipsDialogFragment fragment = new TipsDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than a field, so the text survives when the system
        // recreates the fragment.
        args.putString("tips", tips);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("tips"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
