/*
 * Wraps a full-screen, focusable PopupWindow around a layout chosen from LiveWindowParams: PLAY
 * builds a LivePlayLayout, and REPLAY builds a LiveReplayLayout that also takes the scale. The
 * constructor builds both the view and the window, show centres the window with the popup_window
 * animation, and dismiss closes it. The dismiss listener clears popupWindow, so show, which has no
 * null check, has to be called before any dismissal.
 */
package app.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.live.LiveType;

public class LiveWindowPopup {
    public PopupWindow popupWindow;
    public View contentView;

    public LiveWindowPopup(Context mContext, LiveWindowParams params, LiveListener listener) {
        contentView = createContentView(mContext, params, listener);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent background is set so nothing is painted behind the content layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping the reference marks the popup as gone, and dismiss() checks this field
                // and does nothing once it is null.
                popupWindow = null;
            }
        });
    }

    private RelativeLayout createContentView(Context context, LiveWindowParams params, LiveListener listener) {
        RelativeLayout mContentLayout = null;
        // For any other type, null included, neither branch runs and null is returned as the
        // popup's content.
        if (params.getType() == LiveType.PLAY) {
            mContentLayout = buildPlayLayout(context, params, listener);
        } else if (params.getType() == LiveType.REPLAY) {
            mContentLayout = buildReplayLayout(context, params, listener);
        }
        return mContentLayout;
    }

    private RelativeLayout buildPlayLayout(
            final Context context, LiveWindowParams params, final LiveListener listener) {
        LivePlayLayout contentView = new LivePlayLayout(context);
        contentView.setOptions(params.getVisible(), params.getLandscape(), params.getStyle());
        contentView.setSize(params.getSize()[0], params.getSize()[1]);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setListener(listener);
        return contentView;
    }


    private RelativeLayout buildReplayLayout(
            final Context context, LiveWindowParams params, final LiveListener listener) {
        LiveReplayLayout contentView = new LiveReplayLayout(context);
        contentView.setOptions(params.getVisible(), params.getLandscape(), params.getStyle());
        contentView.setSize(params.getSize()[0], params.getSize()[1]);
        // Only the replay layout receives the scale; apart from that, the two builders run the
        // same steps in the same order.
        contentView.setScale(params.getScale());
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setListener(listener);
        return contentView;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        popupWindow.setAnimationStyle(R.style.popup_window);
        // The window is centred on screen with zero x and y offset.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }
}
