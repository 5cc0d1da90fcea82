/*
 * Builds the dialog for an abnormal punch. PunchResultDialogBuilder gathers the activity, a
 * listener, an optional message and the punch params. build() makes a PunchDialog, whose
 * constructor inflates the layout and finds its views. It then fills in the message and the info
 * lines and shows either the remark box with cancel and punch buttons, or a close button alone.
 * Each button dismisses the dialog and tells the listener.
 */
package app.core.mobile.punch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.AbNormalDialogParams;

import app.core.mobile.punch.support.ImageHelper;
import lib.common.util.StringUtils2;
import shared.core.support.punch.util.PunchUtils;

/**
 * The dialog of an abnormal punch: why the punch is abnormal (late, early, off the attendance
 * Wi-Fi or range), the time, place and Wi-Fi of a late punch, and a remark to punch with. A
 * punch refused because the device punched for another account, or a punch's remark being
 * viewed, can only be closed.
 */
public class PunchDialog extends Dialog {
    /**
     * These are the three ways out of a built dialog, each called only when a listener was set.
     * onPunch gets the trimmed remark, the params' picture or an empty string, and whether the
     * device is on a mobile network at the moment of the tap.
     */
    public interface PunchResultListener {
        void onCancel();

        void onClose();

        void onPunch(String remark, String objectId, boolean isMobileNetwork);
    }

    public TextView textView;
    public TextView infoView;
    public EditText remarkView;
    public ImageView pictureView;
    public View cancelButton;
    public View punchButton;
    public View closeButton;

    /**
     * The title feature is requested before setContentView, because Android refuses window
     * features once content is set. Each view is looked up once and kept in a public field that
     * build() then fills and wires.
     */
    public PunchDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_punch_abnormal);
        textView = findViewById(R.id.tvPunchDialogText);
        infoView = findViewById(R.id.tvPunchDialogInfo);
        remarkView = findViewById(R.id.etPunchRemark);
        pictureView = findViewById(R.id.ivPunchPicture);
        cancelButton = findViewById(R.id.btnPunchDialogCancel);
        punchButton = findViewById(R.id.btnPunchDialogPunch);
        closeButton = findViewById(R.id.btnPunchDialogClose);
    }

    /** Shows a picture taken for the punch. */
    public void setPicture(Bitmap bitmap) {
        // A null bitmap leaves the picture view as it was.
        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
            pictureView.setVisibility(View.VISIBLE);
        }
    }

    public static class PunchResultDialogBuilder {
        public Activity activity;
        public PunchResultListener listener;
        /**
         * Only a CharSequence is shown as given. Any other value, such as a resource id, falls
         * through to the default message in build().
         */
        public Object text;
        public AbNormalDialogParams params;
        public ImageHelper imageHelper;

        public PunchResultDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PunchResultDialogBuilder setListener(PunchResultListener listener) {
            this.listener = listener;
            return this;
        }

        /** The message, a CharSequence; null for the message of the params' kind. */
        public PunchResultDialogBuilder setText(Object text) {
            this.text = text;
            return this;
        }

        public PunchResultDialogBuilder setParams(AbNormalDialogParams params) {
            this.params = params;
            return this;
        }

        public PunchResultDialogBuilder setImageHelper(ImageHelper imageHelper) {
            this.imageHelper = imageHelper;
            return this;
        }

        /**
         * Joins the labelled values one per line and skips empty ones. It reads the params field
         * directly, so build() must set that field first. Example: time 08:55, no location and a
         * Wi-Fi named Office give two lines, time then Wi-Fi.
         */
        private String info() {
            StringBuilder builder = new StringBuilder();
            append(builder, R.string.punch_dialog_time, params.getClockTime());
            append(builder, R.string.punch_dialog_location, params.getLocation());
            append(builder, R.string.punch_dialog_wifi, params.getWifiName());
            if (params.isViewRemark()) {
                append(builder, R.string.punch_dialog_remark, params.getRemark());
            }
            return builder.toString();
        }

        private void append(StringBuilder builder, int label, String value) {
            if (!StringUtils2.isEmpty(value)) {
                // A newline goes only between lines, so the text has none at its start or end.
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(activity.getString(label, value));
            }
        }

        public PunchDialog build() {
            final PunchDialog dialog = new PunchDialog(activity);
            final AbNormalDialogParams p = params == null ? new AbNormalDialogParams() : params;
            // Stored back because info() reads the field and would fail on null params without it.
            params = p;
            CharSequence message;
            // An explicit message wins, then the remark title when a remark is being viewed, then
            // the late or abnormal tip.
            if (text instanceof CharSequence) {
                message = (CharSequence) text;
            } else if (p.isViewRemark()) {
                message = activity.getString(R.string.punch_remark_title);
            } else {
                message = activity.getString(p.isLaterPunch() ? R.string.late_punch_tips : R.string.punch_abnormal_tips);
            }
            dialog.textView.setText(message);
            String info = info();
            dialog.infoView.setText(info);
            // Hidden when no value was present, so the dialog shows no empty gap.
            dialog.infoView.setVisibility(info.isEmpty() ? View.GONE : View.VISIBLE);
            // Exactly one mode is shown: the remark box with cancel and punch, or the close button
            // alone.
            boolean closeOnly = p.isViewRemark() || p.isDeviceAbnormal();
            dialog.remarkView.setVisibility(closeOnly ? View.GONE : View.VISIBLE);
            dialog.cancelButton.setVisibility(closeOnly ? View.GONE : View.VISIBLE);
            dialog.punchButton.setVisibility(closeOnly ? View.GONE : View.VISIBLE);
            dialog.closeButton.setVisibility(closeOnly ? View.VISIBLE : View.GONE);
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dialog.dismiss();
                }
            });
            dialog.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                    dialog.dismiss();
                }
            });
            dialog.punchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remark is read before dismissing, and the listener is told after the
                    // dismiss, the reverse of cancel and close.
                    String remark = dialog.remarkView.getText().toString().trim();
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onPunch(remark, p.getPicture() == null ? "" : p.getPicture(),
                                PunchUtils.isMobileNetwork(activity));
                    }
                }
            });
            return dialog;
        }
    }
}
