/*
 * A full-width, focusable popup inflated from popup_photo_chooser and shown at the bottom of a
 * parent view. Its album, camera and cancel views all send their clicks to onClick, which passes
 * the choice to OnChooseListener.
 */
package lib.app.main.media.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;

/**
 * A menu at the bottom of the screen that asks where a picture comes from: the album or the
 * camera, or cancel.
 */
public class PhotoChooserPopup extends PopupWindow implements View.OnClickListener {
    public interface OnChooseListener {
        void onCancel();

        void onAlbum();

        void onCamera();
    }

    public OnChooseListener listener;

    public PhotoChooserPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_photo_chooser, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable, so only the inflated layout is seen.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContentView().findViewById(R.id.tv_album).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_camera).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every tap only closes the popup.
        if (listener == null) {
            dismiss();
            return;
        }
        int id = v.getId();
        // Album and camera leave the popup open. Only the remaining case, the cancel view, closes
        // it here, after telling the listener.
        if (id == R.id.tv_album) {
            listener.onAlbum();
        } else if (id == R.id.tv_camera) {
            listener.onCamera();
        } else {
            listener.onCancel();
            dismiss();
        }
    }
}
