/*
 * Builds the invitation dialog in code: a vertical white layout with the name, a 400 by 400 QR
 * image, the code text and a share button that starts hidden. The setters only store values and
 * show reads them, so they must be called before each show. The share button appears only after
 * setShareEnabled(true) and then forwards course and qrCode through AttachmentFactory.shareCourse.
 */
package shared.app.course.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.CourseQrCode;

import lib.app.mobile.forward.AttachmentFactory;

/**
 * A class's invitation: the class's name, its invitation code and the QR image of the address the
 * code stands for; with sharing on, a button forwards the invitation.
 */
public class QrCodeDialog extends Dialog {
    public final TextView nameView;
    public final TextView codeView;
    public final ImageView qrCodeView;
    public final Button shareButton;
    public CourseQrCode qrCode;
    public Course course;
    public String classId;
    public String className;
    public String courseName;

    public QrCodeDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        nameView = new TextView(context);
        // The views are created in code but given resource ids, so they can be found by id as if
        // inflated from a layout.
        nameView.setId(R.id.tvClassName);
        codeView = new TextView(context);
        codeView.setId(R.id.tv_invite_code);
        qrCodeView = new ImageView(context);
        qrCodeView.setId(R.id.ivQRCode);
        shareButton = new Button(context);
        shareButton.setId(R.id.btnRight);
        shareButton.setText(R.string.qr_code_share);
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a QR code the tap does nothing; course is passed as it was set and may
                // be null.
                if (qrCode != null) {
                    AttachmentFactory.shareCourse(getContext(), course, qrCode);
                }
            }
        });
        layout.addView(nameView);
        // The size is in pixels, as LayoutParams takes it, not in density-independent units.
        layout.addView(qrCodeView, new LinearLayout.LayoutParams(400, 400));
        layout.addView(codeView);
        layout.addView(shareButton);
        setContentView(layout);
    }

    @Override
    public void show() {
        nameView.setText(className);
        // With no QR code, the code text and image are left as they were, so values from an
        // earlier show stay visible.
        if (qrCode != null) {
            codeView.setText(qrCode.getInvitecode());
            // Glide loads the image asynchronously, so the dialog may appear before the QR code
            // does.
            Glide.with(getContext()).load(qrCode.getCls2dbcurl()).into(qrCodeView);
        }
        super.show();
    }

    public void setQrCode(CourseQrCode qrCode) {
        this.qrCode = qrCode;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /** The dialog has no save action; shown or not, there is none to show. */
    public void setShowSave(boolean show) {
    }

    public void setShareEnabled(boolean enabled) {
        shareButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
